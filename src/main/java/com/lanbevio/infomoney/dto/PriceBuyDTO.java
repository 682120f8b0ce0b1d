/*
 * Pairs a text unit with a Float value; unlike PriceSaleDTO, its getters give back null for unset
 * fields instead of a default.
 */
package com.lanbevio.infomoney.dto;

public class PriceBuyDTO {

	private String UNIT;
	private Float VALUE;

	public PriceBuyDTO() {
		super();
	}

	public PriceBuyDTO(String uNIT, Float vALUE) {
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

	public Float getVALUE() {
		return VALUE;
	}

	public void setVALUE(Float vALUE) {
		VALUE = vALUE;
	}

}
