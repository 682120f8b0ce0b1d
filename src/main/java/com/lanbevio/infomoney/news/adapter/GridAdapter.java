package com.lanbevio.infomoney.news.adapter;

/**
 * Holder of the horizontal grid adapter type that the asset page declares for its news.
 */
public class GridAdapter {

    public static class GridAdapterHorizontal {
    }
}
