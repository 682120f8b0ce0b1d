/*
 * Holds one followed stock: the company id used to unsubscribe, plus the code and name that the
 * followed-assets list shows, each behind a plain getter and setter.
 */
package com.lanbevio.infomoney.settings.dto;

public class SignedStockItemDto {
    private int CompanyId;
    private String StockCode;
    private String StockName;

    public int getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(int companyId) {
        CompanyId = companyId;
    }

    public String getStockCode() {
        return StockCode;
    }

    public void setStockCode(String stockCode) {
        StockCode = stockCode;
    }

    public String getStockName() {
        return StockName;
    }

    public void setStockName(String stockName) {
        StockName = stockName;
    }
}
