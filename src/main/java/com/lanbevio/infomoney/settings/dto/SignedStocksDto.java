/*
 * Holds one page of followed stocks: the item list plus the paging counters TotalPages,
 * TotalItems, Page and Take, each exposed by a plain getter and setter with no checks between
 * them.
 */
package com.lanbevio.infomoney.settings.dto;

import java.util.List;

public class SignedStocksDto {
    /**
     * Kept by reference; getLstSignedStocks returns this same list, so a caller's edits show up
     * here.
     */
    private List<SignedStockItemDto> lstSignedStocks;
    private int TotalPages;
    private int TotalItems;
    private int Page;
    private int Take;

    public List<SignedStockItemDto> getLstSignedStocks() {
        return lstSignedStocks;
    }

    public void setLstSignedStocks(List<SignedStockItemDto> lstSignedStocks) {
        this.lstSignedStocks = lstSignedStocks;
    }

    public int getTotalPages() {
        return TotalPages;
    }

    public void setTotalPages(int totalPages) {
        TotalPages = totalPages;
    }

    public int getTotalItems() {
        return TotalItems;
    }

    public void setTotalItems(int totalItems) {
        TotalItems = totalItems;
    }

    public int getPage() {
        return Page;
    }

    public void setPage(int page) {
        Page = page;
    }

    public int getTake() {
        return Take;
    }

    public void setTake(int take) {
        Take = take;
    }
}
