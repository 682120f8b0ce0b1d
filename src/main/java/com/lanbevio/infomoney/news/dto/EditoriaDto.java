package com.lanbevio.infomoney.news.dto;

/**
 * One news section of the sections list: its tab name, the slug its news are fetched by, and its
 * order (the section of order 0 is the latest news).
 */
public class EditoriaDto {

    private String Name;
    private String Slug;
    private int Order;

    public String getName() {
        return Name;
    }

    public String getSlug() {
        return Slug;
    }

    public int getOrder() {
        return Order;
    }
}
