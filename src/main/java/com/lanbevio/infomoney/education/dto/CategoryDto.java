/*
 * Plain holder for one category's name and tag strings, with no checks in either setter.
 */
package com.lanbevio.infomoney.education.dto;

public class CategoryDto {

    private String Name;
    private String Tag;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }
}
