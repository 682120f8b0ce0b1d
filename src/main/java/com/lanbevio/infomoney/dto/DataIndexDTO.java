/*
 * One index entry holding code, description, symbol and a DayTradingDTO, reported as type 1
 * through ISectionItem. Its fields match DataCurrencyDTO's one for one.
 */
package com.lanbevio.infomoney.dto;

import com.lanbevio.infomoney.markets.adapter.ISectionItem;

public class DataIndexDTO implements ISectionItem {

    /**
     * Because DataCurrencyDTO has the same shape, TYPE (1 here, 4 there) is the only distinction
     * getType offers; giving both the same value would merge the two kinds.
     */
    public static final int TYPE = 1;

    private String CODE;
    private DayTradingDTO DAY_TRADING;
    private String DESCRIPTION;
    private String SYMBOL;

    public DataIndexDTO() {
    }

    public DataIndexDTO(String CODE, DayTradingDTO DAY_TRADING, String DESCRIPTION, String SYMBOL) {
        this.CODE = CODE;
        this.DAY_TRADING = DAY_TRADING;
        this.DESCRIPTION = DESCRIPTION;
        this.SYMBOL = SYMBOL;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public DayTradingDTO getDAY_TRADING() {
        return DAY_TRADING;
    }

    public void setDAY_TRADING(DayTradingDTO DAY_TRADING) {
        this.DAY_TRADING = DAY_TRADING;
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

    @Override
    public int getType() {
        return TYPE;
    }
}
