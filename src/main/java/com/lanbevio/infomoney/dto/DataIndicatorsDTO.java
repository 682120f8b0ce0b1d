/*
 * One indicator entry with code, description and symbol like DataIndexDTO, but it carries a
 * TradingHistoryDTO in place of a DayTradingDTO and reports type 5 through ISectionItem.
 */
package com.lanbevio.infomoney.dto;

import com.lanbevio.infomoney.markets.adapter.ISectionItem;

public class DataIndicatorsDTO implements ISectionItem {

    public static final int TYPE = 5;

    private String CODE;
    private String DESCRIPTION;
    private String SYMBOL;
    /**
     * Takes the place of the DAY_TRADING block that the other four item classes hold, so code
     * handling type 5 must read this instead. It is null until the full constructor or
     * setTRADING_HISTORY sets it.
     */
    private TradingHistoryDTO TRADING_HISTORY;

    public DataIndicatorsDTO() {
    }

    public DataIndicatorsDTO(String CODE, String DESCRIPTION, String SYMBOL, TradingHistoryDTO TRADING_HISTORY) {
        this.CODE = CODE;
        this.DESCRIPTION = DESCRIPTION;
        this.SYMBOL = SYMBOL;
        this.TRADING_HISTORY = TRADING_HISTORY;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public String getSYMBOL() {
        return SYMBOL;
    }

    public void setSYMBOL(String SYMBOL) {
        this.SYMBOL = SYMBOL;
    }

    public TradingHistoryDTO getTRADING_HISTORY() {
        return TRADING_HISTORY;
    }

    public void setTRADING_HISTORY(TradingHistoryDTO TRADING_HISTORY) {
        this.TRADING_HISTORY = TRADING_HISTORY;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
