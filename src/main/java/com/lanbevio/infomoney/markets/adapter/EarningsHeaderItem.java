package com.lanbevio.infomoney.markets.adapter;

/**
 * Header row of the dividends section (type 6); its labels come from its layout.
 */
public class EarningsHeaderItem implements ISectionItem {

    public final static int TYPE = 6;

    public int sectionPosition;

    @Override
    public int getType() {
        return TYPE;
    }
}
