/*
 * Bundles five lists, each of a different element type, into one object. The constructor and
 * setters keep the given references, and each getter hands that same list back, so edits by a
 * caller show up here. No list is copied, checked or created by default.
 */
package com.lanbevio.infomoney.dto;

import java.util.ArrayList;

public class QuoteDTO {

	/**
	 * Every list stays null until it is set, so callers must check each getter for null before
	 * iterating.
	 */
	private ArrayList<DataCurrencyDTO> DataCurrency;
	private ArrayList<DataHighDTO> DataHigh;
	private ArrayList<DataIndexDTO> DataIndex;
	private ArrayList<DataIndicatorsDTO> DataIndicators;
	private ArrayList<DataLowDTO> DataLow;

	public QuoteDTO() {
		super();
	}

	public QuoteDTO(ArrayList<DataCurrencyDTO> dataCurrency,
			ArrayList<DataHighDTO> dataHigh, ArrayList<DataIndexDTO> dataIndex,
			ArrayList<DataIndicatorsDTO> dataIndicators,
			ArrayList<DataLowDTO> dataLow) {
		super();
		DataCurrency = dataCurrency;
		DataHigh = dataHigh;
		DataIndex = dataIndex;
		DataIndicators = dataIndicators;
		DataLow = dataLow;
	}

	public ArrayList<DataCurrencyDTO> getDataCurrency() {
		return DataCurrency;
	}

	public void setDataCurrency(ArrayList<DataCurrencyDTO> dataCurrency) {
		DataCurrency = dataCurrency;
	}

	public ArrayList<DataHighDTO> getDataHigh() {
		return DataHigh;
	}

	public void setDataHigh(ArrayList<DataHighDTO> dataHigh) {
		DataHigh = dataHigh;
	}

	public ArrayList<DataIndexDTO> getDataIndex() {
		return DataIndex;
	}

	public void setDataIndex(ArrayList<DataIndexDTO> dataIndex) {
		DataIndex = dataIndex;
	}

	public ArrayList<DataIndicatorsDTO> getDataIndicators() {
		return DataIndicators;
	}

	public void setDataIndicators(ArrayList<DataIndicatorsDTO> dataIndicators) {
		DataIndicators = dataIndicators;
	}

	public ArrayList<DataLowDTO> getDataLow() {
		return DataLow;
	}

	public void setDataLow(ArrayList<DataLowDTO> dataLow) {
		DataLow = dataLow;
	}

}
