/*
 * One entry with a symbol, a name and a DayTradingDTO, reported as type 3 through ISectionItem; it
 * mirrors DataHighDTO field for field.
 */
package com.lanbevio.infomoney.dto;

import com.lanbevio.infomoney.markets.adapter.ISectionItem;

public class DataLowDTO implements ISectionItem {

    public static final int TYPE = 3;

    private DayTradingDTO DAY_TRADING;
    private String SYMBOL;
    private String NAME;

    public DataLowDTO() {
    }

    /**
     * SYMBOL and NAME are both String, so swapping those two arguments compiles but stores each
     * value in the other's field.
     */
    public DataLowDTO(DayTradingDTO DAY_TRADING, String SYMBOL, String NAME) {
        this.DAY_TRADING = DAY_TRADING;
        this.SYMBOL = SYMBOL;
        this.NAME = NAME;
    }

    public DayTradingDTO getDAY_TRADING() {
        return DAY_TRADING;
    }

    public void setDAY_TRADING(DayTradingDTO DAY_TRADING) {
        this.DAY_TRADING = DAY_TRADING;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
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
