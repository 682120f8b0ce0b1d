/*
 * Groups one day's trading figures for an entry: close, current, opening and total values plus buy
 * and sale prices, each in its own holder object, with date and time kept as text. Nothing is
 * derived here. Getters return the stored holder references, so a change made through a returned
 * holder is seen by every other reader of this DTO.
 */
package com.lanbevio.infomoney.dto;

public class DayTradingDTO {
    private ClosePriceDTO CLOSE_PRICE;
    private CurrentPriceDTO CURRENT_PRICE;
    private CurrentChangeDTO CURRENT_CHANGE;
    private String DATE;
    private OpeningPriceDTO OPENING_PRICE;
    private String TIME;
    private TotalTradingDTO TOTAL_TRADING;
    /**
     * PRICE_BUY and PRICE_SALE are not parameters of the full constructor, so they stay null until
     * their setters run, even when every other field was filled.
     */
    private PriceBuyDTO PRICE_BUY;
    private PriceSaleDTO PRICE_SALE;


    public DayTradingDTO() {
    }

    /**
     * Takes seven values in field order, leaving out PRICE_BUY and PRICE_SALE. DATE and TIME are
     * both String, so swapping those two arguments compiles and stores each in the other's field.
     */
    public DayTradingDTO(ClosePriceDTO CLOSE_PRICE, CurrentPriceDTO CURRENT_PRICE, CurrentChangeDTO CURRENT_CHANGE, String DATE, OpeningPriceDTO OPENING_PRICE, String TIME, TotalTradingDTO TOTAL_TRADING) {
        this.CLOSE_PRICE = CLOSE_PRICE;
        this.CURRENT_PRICE = CURRENT_PRICE;
        this.CURRENT_CHANGE = CURRENT_CHANGE;
        this.DATE = DATE;
        this.OPENING_PRICE = OPENING_PRICE;
        this.TIME = TIME;
        this.TOTAL_TRADING = TOTAL_TRADING;
    }

    public ClosePriceDTO getCLOSE_PRICE() {
        return CLOSE_PRICE;
    }

    public void setCLOSE_PRICE(ClosePriceDTO CLOSE_PRICE) {
        this.CLOSE_PRICE = CLOSE_PRICE;
    }

    public CurrentChangeDTO getCURRENT_CHANGE() {
        return CURRENT_CHANGE;
    }

    public void setCURRENT_CHANGE(CurrentChangeDTO CURRENT_CHANGE) {
        this.CURRENT_CHANGE = CURRENT_CHANGE;
    }

    public CurrentPriceDTO getCURRENT_PRICE() {
        return CURRENT_PRICE;
    }

    public void setCURRENT_PRICE(CurrentPriceDTO CURRENT_PRICE) {
        this.CURRENT_PRICE = CURRENT_PRICE;
    }

    public String getDATE() {
        return DATE;
    }

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }

    public OpeningPriceDTO getOPENING_PRICE() {
        return OPENING_PRICE;
    }

    public void setOPENING_PRICE(OpeningPriceDTO OPENING_PRICE) {
        this.OPENING_PRICE = OPENING_PRICE;
    }

    public String getTIME() {
        return TIME;
    }

    public void setTIME(String TIME) {
        this.TIME = TIME;
    }

    public TotalTradingDTO getTOTAL_TRADING() {
        return TOTAL_TRADING;
    }

    public void setTOTAL_TRADING(TotalTradingDTO TOTAL_TRADING) {
        this.TOTAL_TRADING = TOTAL_TRADING;
    }

    public PriceBuyDTO getPRICE_BUY() {
        return PRICE_BUY;
    }

    public void setPRICE_BUY(PriceBuyDTO PRICE_BUY) {
        this.PRICE_BUY = PRICE_BUY;
    }

    public PriceSaleDTO getPRICE_SALE() {
        return PRICE_SALE;
    }

    public void setPRICE_SALE(PriceSaleDTO PRICE_SALE) {
        this.PRICE_SALE = PRICE_SALE;
    }
}
