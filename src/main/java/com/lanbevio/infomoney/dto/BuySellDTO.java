/*
 * Pairs a buy and a sell value, both kept as text and returned unchanged; both stay null when the
 * no-argument constructor is used and no setter follows.
 */
package com.lanbevio.infomoney.dto;

public class BuySellDTO {
    private String Buy;
    private String Sell;

    public BuySellDTO() {
    }

    public BuySellDTO(String buy, String sell) {
        Buy = buy;
        Sell = sell;
    }

    public String getBuy() {
        return Buy;
    }

    public void setBuy(String buy) {
        Buy = buy;
    }

    public String getSell() {
        return Sell;
    }

    public void setSell(String sell) {
        Sell = sell;
    }
}
