/*
 * Holds two text columns, Column1 and Column2, which FinancialInfoDTO pairs with rows of
 * TableValuesDTO whose number columns share those names.
 */
package com.lanbevio.infomoney.dto;

public class TableHeadDTO {

	private String Column1;
	private String Column2;

	public TableHeadDTO() {
		super();
	}

	public TableHeadDTO(String column1, String column2) {
		super();
		Column1 = column1;
		Column2 = column2;
	}

	public String getColumn1() {
		return Column1;
	}

	public void setColumn1(String column1) {
		Column1 = column1;
	}

	public String getColumn2() {
		return Column2;
	}

	public void setColumn2(String column2) {
		Column2 = column2;
	}
	

}
