/*
 * Pairs a unit and a value, both Strings stored and returned unchanged, with no default when
 * either is missing.
 */
package com.lanbevio.infomoney.dto;

public class TotalTradingDTO {
	
	
	private String UNIT;
	private String VALUE;
	
	
	
	public TotalTradingDTO() {
		super();
	}

	public TotalTradingDTO(String uNIT, String vALUE) {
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
