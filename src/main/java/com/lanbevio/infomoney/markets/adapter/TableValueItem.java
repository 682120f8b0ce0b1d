/*
 * Holds a title and four values for a table row of view type 2. The strings are stored raw and
 * trimmed when read, and only the second and fourth values also have every dot turned into a
 * comma.
 */
package com.lanbevio.infomoney.markets.adapter;

public class TableValueItem implements ISectionItem {

    public final static int TYPE = 2;

    public final String title;
    public final String value1;
    public final String value2;
    public final String value3;
    public final String value4;

    public int sectionPosition;
    public int listPosition;

    public TableValueItem(String title, String value1, String value2, String value3, String value4) {
        this.title = title;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
    }

    /**
     * Unlike ProceedsInfoItem, the title is only trimmed, never shortened.
     */
    public String getTitle() {
        return title.trim();
    }

    public String getValue1() {
        return value1.trim();
    }

    public String getValue2() {
        // Example: " 1.25 " is trimmed to "1.25" and returned as "1,25".
        return value2.trim().replace(".", ",");
    }

    public String getValue3() {
        return value3.trim();
    }

    public String getValue4() {
        return value4.trim().replace(".", ",");
    }

    @Override
    public int getType() {
        return TYPE;
    }

}
