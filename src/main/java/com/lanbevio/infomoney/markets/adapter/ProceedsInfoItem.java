/*
 * Holds a title and four values for a proceeds row of view type 3. The strings are stored exactly
 * as given and cleaned only when read, so each getter trims or reshapes its value on every call.
 */
package com.lanbevio.infomoney.markets.adapter;

public class ProceedsInfoItem implements ISectionItem {

    public final static int TYPE = 3;

    public final String title;
    public final String value1;
    public final String value2;
    public final String value3;
    public final String value4;

    public int sectionPosition;
    public int listPosition;

    public ProceedsInfoItem(String title, String value1, String value2, String value3, String value4) {
        this.title = title;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
    }

    /**
     * Title with a decimal comma, cut to at most four characters.
     */
    public String getTitle() {
        // Example: "12.345" becomes "12,345", which is six characters, so "12,3" is returned;
        // "1.5" becomes "1,5" and comes back whole. A null title throws here.
        String formatedTitle = title.replace(".", ",");
        return formatedTitle.length() > 4 ? formatedTitle.substring(0, 4) : formatedTitle;
    }

    public String getValue1() {
        return value1.trim();
    }

    public String getValue2() {
        return value2.trim();
    }

    public String getValue3() {
        return value3.trim();
    }

    public String getValue4() {
        return value4.trim();
    }
    @Override
    public int getType() {
        return TYPE;
    }

}
