package com.lanbevio.infomoney.markets.adapter;

/**
 * Row contract for the market section lists. Each implementation answers with its own TYPE
 * constant, the row's view type, which must stay distinct among the kinds of row one list holds.
 */
public interface ISectionItem {

    public int getType();
}
