/*
 * Pairs a unit with a value, both kept as Strings exactly as given, with no default when either is
 * missing.
 */
package com.lanbevio.infomoney.dto;

public class OpeningPriceDTO {
	
	private String UNIT;
	private String VALUE;
	

	public OpeningPriceDTO() {
		super();
	}

	public OpeningPriceDTO(String uNIT, String vALUE) {
		super();
		UNIT = uNIT;
		VALUE = vALUE;
	}

	public String getUNIT() {
		return UNIT;
	}

	public void setUNIT(String uNIT) {
		UNIT = uNIT;
	}

	public String getVALUE() {
		return VALUE;
	}

	public void setVALUE(String vALUE) {
		VALUE = vALUE;
	}
	
	

}
