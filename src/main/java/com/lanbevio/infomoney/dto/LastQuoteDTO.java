/*
 * Holds one quote's close, max, min and open with its trade count and volume, every field as a
 * String, with the same constructor order as QuoteInfoDTO.
 */
package com.lanbevio.infomoney.dto;

public class LastQuoteDTO {

	/**
	 * Numbers stay as the text received, so sorting or arithmetic needs parsing first, and any
	 * getter returns null for a field that was never set.
	 */
	private String Close;
	private String Max;
	private String Min;
	private String Open;
	private String Trades;
	private String Vol;

	public LastQuoteDTO() {
		super();
	}
	
	public LastQuoteDTO(String close, String max, String min, String open,
			String trades, String vol) {
		super();
		Close = close;
		Max = max;
		Min = min;
		Open = open;
		Trades = trades;
		Vol = vol;
	}
	
	public String getClose() {
		return Close;
	}
	public void setClose(String close) {
		Close = close;
	}
	public String getMax() {
		return Max;
	}
	public void setMax(String max) {
		Max = max;
	}
	public String getMin() {
		return Min;
	}
	public void setMin(String min) {
		Min = min;
	}
	public String getOpen() {
		return Open;
	}
	public void setOpen(String open) {
		Open = open;
	}
	public String getTrades() {
		return Trades;
	}
	public void setTrades(String trades) {
		Trades = trades;
	}
	public String getVol() {
		return Vol;
	}
	public void setVol(String vol) {
		Vol = vol;
	}
	
	
}
