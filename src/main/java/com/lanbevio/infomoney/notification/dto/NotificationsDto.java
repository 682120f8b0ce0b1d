/*
 * Holds one page of sent push notifications from a paged listing: the page number, the page size
 * in Take, the total pages and items, and the items as NewsDTO.
 */
package com.lanbevio.infomoney.notification.dto;

import com.lanbevio.infomoney.dto.NewsDTO;

import java.util.List;

public class NotificationsDto {

    private int TotalPages;

    private int TotalItems;

    private int Page;

    private int Take;

    /**
     * Stays null until it is set, and the getter returns this same list object.
     */
    private List<NewsDTO> pushSentItens;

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

    public List<NewsDTO> getPushSentItens() {
        return pushSentItens;
    }

    public void setPushSentItens(List<NewsDTO> pushSentItens) {
        this.pushSentItens = pushSentItens;
    }
}
