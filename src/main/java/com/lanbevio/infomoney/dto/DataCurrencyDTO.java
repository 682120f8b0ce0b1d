/*
 * One currency entry holding code, description, symbol and a DayTradingDTO, which reports itself
 * to ISectionItem code through getType. Its fields match DataIndexDTO's one for one.
 */
package com.lanbevio.infomoney.dto;

import com.lanbevio.infomoney.markets.adapter.ISectionItem;

public class DataCurrencyDTO implements ISectionItem {

    /**
     * The value 4 sets this class apart from DataIndexDTO (1), DataHighDTO (2), DataLowDTO (3) and
     * DataIndicatorsDTO (5); getType reports nothing else, so a new item class needs an unused
     * number.
     */
    public static final int TYPE = 4;

    private String CODE;
    private DayTradingDTO DAY_TRADING;
    private String DESCRIPTION;
    private String SYMBOL;

    public DataCurrencyDTO() {
    }

    public DataCurrencyDTO(String CODE, DayTradingDTO DAY_TRADING, String DESCRIPTION, String SYMBOL) {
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
