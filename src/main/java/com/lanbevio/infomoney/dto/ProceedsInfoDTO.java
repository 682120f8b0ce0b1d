/*
 * Holds one entry made of three date strings, a Situacao and a SubTitle as text, and a nullable
 * Float Value, with an accessor for each.
 */
package com.lanbevio.infomoney.dto;

public class ProceedsInfoDTO {
	
	
	private String DateApr;
	private String DateCom;
	private String DatePag;
	private String Situacao;
	private String SubTitle;
	private Float Value;
	
	
	/**
	 * Private, so only this class can call it and other code must pass all six values; reflection,
	 * as JSON mappers use it, can still reach it.
	 */
	private ProceedsInfoDTO() {
		super();
	}


	/**
	 * Parameters follow field order: the three dates, then situacao, subTitle and value; the five
	 * Strings can be swapped without a compile error.
	 */
	public ProceedsInfoDTO(String dateApr, String dateCom, String datePag,
			String situacao, String subTitle, Float value) {
		super();
		DateApr = dateApr;
		DateCom = dateCom;
		DatePag = datePag;
		Situacao = situacao;
		SubTitle = subTitle;
		Value = value;
	}


	public String getDateApr() {
		return DateApr;
	}


	public void setDateApr(String dateApr) {
		DateApr = dateApr;
	}


	public String getDateCom() {
		return DateCom;
	}


	public void setDateCom(String dateCom) {
		DateCom = dateCom;
	}


	public String getDatePag() {
		return DatePag;
	}


	public void setDatePag(String datePag) {
		DatePag = datePag;
	}


	public String getSituacao() {
		return Situacao;
	}


	public void setSituacao(String situacao) {
		Situacao = situacao;
	}


	public String getSubTitle() {
		return SubTitle;
	}


	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}


	/**
	 * Returns null when no value was set.
	 */
	public Float getValue() {
		return Value;
	}


	public void setValue(Float value) {
		Value = value;
	}
	
	

}
