/*
 * Holds the data of the asset detail pager and is carried between the activity and its page
 * fragments as Gson JSON. The activity makes pagesCount pages and looks up toolbarTitles by page
 * index, so that list needs at least pagesCount entries; nothing here ties pagesCount to the list
 * sizes.
 */
package com.lanbevio.infomoney.markets;

import java.util.ArrayList;

public class ViewPagerItemContent {
    private ArrayList<String> assetCodes;
    private ArrayList<String> assetNames;
    private ArrayList<String> toolbarTitles;
    private int pagesCount;

    /**
     * Empty lists and zero pages, so a list absent from the JSON stays empty rather than null when
     * Gson builds through this constructor.
     */
    public ViewPagerItemContent(){
        assetCodes    = new ArrayList<>();
        assetNames    = new ArrayList<>();
        toolbarTitles = new ArrayList<>();
    }

    public ViewPagerItemContent(ArrayList<String> assetCodes, ArrayList<String> assetNames,
                                ArrayList<String> toolbarTitles, int pagesCount) {

        // Keeps the caller's lists themselves, so later changes to them show here.
        this.assetCodes    = assetCodes;
        this.assetNames    = assetNames;
        this.pagesCount    = pagesCount;
        this.toolbarTitles = toolbarTitles;
    }

    public ArrayList<String> getAssetCodes() {
        return assetCodes;
    }

    public void setAssetCodes(ArrayList<String> assetCodes) {
        this.assetCodes = assetCodes;
    }

    public ArrayList<String> getAssetNames() {
        return assetNames;
    }

    public void setAssetNames(ArrayList<String> assetNames) {
        this.assetNames = assetNames;
    }

    public int getPagesCount() {
        return pagesCount;
    }

    public void setPagesCount(int pagesCount) {
        this.pagesCount = pagesCount;
    }

    public ArrayList<String> getToolbarTitles() {
        return toolbarTitles;
    }

    public void setToolbarTitles(ArrayList<String> toolbarTitles) {
        this.toolbarTitles = toolbarTitles;
    }
}
