package com.lanbevio.infomoney.markets.adapter;

/**
 * Row contract for the market section lists. Each implementation answers with its own TYPE
 * constant (1, 2 or 3), which must stay distinct across implementations.
 */
public interface ISectionItem {

    public int getType();
}
