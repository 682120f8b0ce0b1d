package com.lanbevio.infomoney.markets.adapter;

/**
 * Header row of the financial table (type 4): its title and the names of its two columns.
 */
public class FinancialInfoHeader implements ISectionItem {

    public final static int TYPE = 4;

    public final String title;
    public final String column1;
    public final String column2;

    public int sectionPosition;

    public FinancialInfoHeader(String title, String column1, String column2) {
        this.title = title;
        this.column1 = column1;
        this.column2 = column2;
    }

    public String getTitle() {
        return title;
    }

    public String getColumn1() {
        return column1;
    }

    public String getColumn2() {
        return column2;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
