/*
 * Groups one TableHeadDTO with a list of TableValuesDTO rows into a single table object, built
 * empty or with both parts at once, then read and changed through plain accessors.
 */
package com.lanbevio.infomoney.dto;

import java.util.ArrayList;

public class FinancialInfoDTO {

	private TableHeadDTO TableHead;
	private ArrayList<TableValuesDTO> TableValues;

	public FinancialInfoDTO() {
		super();
	}

	public FinancialInfoDTO(TableHeadDTO tableHead,
			ArrayList<TableValuesDTO> tableValues) {
		super();
		TableHead = tableHead;
		TableValues = tableValues;
	}

	public TableHeadDTO getTableHead() {
		return TableHead;
	}

	public void setTableHead(TableHeadDTO tableHead) {
		TableHead = tableHead;
	}

	/**
	 * Returns the stored list itself, not a copy, so edits a caller makes to it change this
	 * object.
	 */
	public ArrayList<TableValuesDTO> getTableValues() {
		return TableValues;
	}

	public void setTableValues(ArrayList<TableValuesDTO> tableValues) {
		TableValues = tableValues;
	}

}
