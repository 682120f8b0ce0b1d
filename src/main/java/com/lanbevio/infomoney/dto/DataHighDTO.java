/*
 * One entry with a symbol, a name and a DayTradingDTO, reported as type 2 through ISectionItem;
 * DataLowDTO has the same fields.
 */
package com.lanbevio.infomoney.dto;

import com.lanbevio.infomoney.markets.adapter.ISectionItem;

public class DataHighDTO implements ISectionItem {

    /**
     * With DataLowDTO matching this class field for field, TYPE is all that tells the two apart
     * through getType, so 2 and 3 must stay different.
     */
    public static final int TYPE = 2;

    private DayTradingDTO DAY_TRADING;
    private String SYMBOL;
    private String NAME;

    public DataHighDTO() {
    }

    public DataHighDTO(DayTradingDTO DAY_TRADING, String SYMBOL, String NAME) {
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
