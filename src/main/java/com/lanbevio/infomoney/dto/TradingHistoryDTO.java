/*
 * Groups a MONTH string with three nested objects, V_12M, V_ANO and V_MES, each stored as given
 * and returned by its getter.
 */
package com.lanbevio.infomoney.dto;

public class TradingHistoryDTO {
	
	
	private String MONTH;
	/**
	 * These fields stay null until set, so callers must check each nested object before reading
	 * it; V12MonthDTO's getUNIT default only helps once that object exists.
	 */
	private V12MonthDTO V_12M;
	private VYearDTO V_ANO;
	private VMonthDTO V_MES;
	
	
	public TradingHistoryDTO() {
		super();
	}
	public TradingHistoryDTO(String mONTH, V12MonthDTO v12m, VYearDTO v_ANO,
			VMonthDTO v_MES) {
		super();
		MONTH = mONTH;
		V_12M = v12m;
		V_ANO = v_ANO;
		V_MES = v_MES;
	}
	public String getMONTH() {
		return MONTH;
	}
	public void setMONTH(String mONTH) {
		MONTH = mONTH;
	}
	public V12MonthDTO getV_12M() {
		return V_12M;
	}
	public void setV_12M(V12MonthDTO v_12m) {
		V_12M = v_12m;
	}
	public VYearDTO getV_ANO() {
		return V_ANO;
	}
	public void setV_ANO(VYearDTO v_ANO) {
		V_ANO = v_ANO;
	}
	public VMonthDTO getV_MES() {
		return V_MES;
	}
	public void setV_MES(VMonthDTO v_MES) {
		V_MES = v_MES;
	}
	
	

}
