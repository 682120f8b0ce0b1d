/*
 * Holds one named value with its date: Date and Name as text, and Value as a nullable Float.
 */
package com.lanbevio.infomoney.dto;

public class FundamentalistInfoDTO {
	
	
	private String Date;
	private String Name;
	private Float Value;
	
	public FundamentalistInfoDTO() {
		super();
	}
	public FundamentalistInfoDTO(String date, String name, Float value) {
		super();
		Date = date;
		Name = name;
		Value = value;
	}
	
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	/**
	 * Returns null when no value was set, and unboxing that null into a float throws
	 * NullPointerException.
	 */
	public Float getValue() {
		return Value;
	}
	public void setValue(Float value) {
		Value = value;
	}
	

}
