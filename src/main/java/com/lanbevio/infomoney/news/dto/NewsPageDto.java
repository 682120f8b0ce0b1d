package com.lanbevio.infomoney.news.dto;

import com.lanbevio.infomoney.dto.NewsDTO;

import java.util.ArrayList;

/**
 * One page of a news listing with its paging counts. The counters default to 0 and News to null
 * when the answer lacks them.
 */
public class NewsPageDto {

    private ArrayList<NewsDTO> News;
    private int TotalItems;
    private int Page;
    private int Take;

    public ArrayList<NewsDTO> getNews() {
        return News;
    }

    public int getTotalItems() {
        return TotalItems;
    }

    public int getPage() {
        return Page;
    }

    public int getTake() {
        return Take;
    }
}
