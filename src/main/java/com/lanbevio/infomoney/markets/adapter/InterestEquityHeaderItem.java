package com.lanbevio.infomoney.markets.adapter;

/**
 * Header row of the interest on equity (JSCP) section (type 5), under the earnings title.
 */
public class InterestEquityHeaderItem implements ISectionItem {

    public final static int TYPE = 5;

    public final String title;

    public int sectionPosition;

    public InterestEquityHeaderItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
