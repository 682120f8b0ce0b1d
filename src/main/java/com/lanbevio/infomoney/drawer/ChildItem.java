/*
 * Holds a single title string that is set and read back unchanged.
 */
package com.lanbevio.infomoney.drawer;

public class ChildItem {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
