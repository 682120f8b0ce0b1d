package com.lanbevio.infomoney.markets.adapter;

/**
 * Header row of a section: its title. Type 0, the type that the sectioned lists pin to the top.
 */
public class SectionHeader implements ISectionItem {

    public final static int TYPE = 0;

    public final String name;

    public int sectionPosition;
    public int listPosition;

    public SectionHeader(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
