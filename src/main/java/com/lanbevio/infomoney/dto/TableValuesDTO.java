/*
 * Holds one table row: a text Description, two nullable Float columns and a text unit for each,
 * set through the constructor or the setters.
 */
package com.lanbevio.infomoney.dto;

public class TableValuesDTO {

	/**
	 * Column1 goes with Unit1 and Column2 with Unit2; unboxing a null column into a float throws
	 * NullPointerException.
	 */
	private Float Column1;
	private Float Column2;
	private String Description;
	private String Unit1;
	private String Unit2;

	public TableValuesDTO() {
		super();
	}

	/**
	 * Parameters run column1, column2, description, unit1, unit2; the three Strings are adjacent,
	 * so swapping them compiles.
	 */
	public TableValuesDTO(Float column1, Float column2, String description,
			String unit1, String unit2) {
		super();
		Column1 = column1;
		Column2 = column2;
		Description = description;
		Unit1 = unit1;
		Unit2 = unit2;
	}

	public Float getColumn1() {
		return Column1;
	}

	public void setColumn1(Float column1) {
		Column1 = column1;
	}

	public Float getColumn2() {
		return Column2;
	}

	public void setColumn2(Float column2) {
		Column2 = column2;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getUnit1() {
		return Unit1;
	}

	public void setUnit1(String unit1) {
		Unit1 = unit1;
	}

	public String getUnit2() {
		return Unit2;
	}

	public void setUnit2(String unit2) {
		Unit2 = unit2;
	}

}
