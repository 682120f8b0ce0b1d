/*
 * Holds a list of category entries as one container, read and replaced only as a whole.
 */
package com.lanbevio.infomoney.education.dto;

import java.util.ArrayList;

public class CategoriesDto {
    private ArrayList<CategoryDto> Categories;

    public ArrayList<CategoryDto> getCategories() {
        return Categories;
    }

    public void setCategories(ArrayList<CategoryDto> categories) {
        Categories = categories;
    }
}
