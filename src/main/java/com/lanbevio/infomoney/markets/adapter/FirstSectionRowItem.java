/*
 * Holds one title and one value for a section-list row, returned untouched by its getters, and
 * reports view type 1; the two position fields start at zero.
 */
package com.lanbevio.infomoney.markets.adapter;

public class FirstSectionRowItem implements ISectionItem {

    public final static int TYPE = 1;

    public final String title;
    public final String value1;

    public int sectionPosition;
    public int listPosition;

    public FirstSectionRowItem(String title, String value1) {
        this.title = title;
        this.value1 = value1;
    }

    public String getTitle() {
        return title;
    }

    public String getValue1() {
        return value1;
    }

    @Override
    public int getType() {
        return TYPE;
    }

}
