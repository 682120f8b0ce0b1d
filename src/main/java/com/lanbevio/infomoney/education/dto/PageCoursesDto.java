/*
 * Holds one page of a paged course listing: the courses on that page and counters for the page
 * number, the page size, the total pages and the total items. The counters are plain ints that
 * start at 0 and the list starts null until set; nothing checks that the counters agree with each
 * other or with the list size.
 */
package com.lanbevio.infomoney.education.dto;

import java.util.ArrayList;

public class PageCoursesDto {
    
    private ArrayList<CoursesDto> Courses;
    private int TotalPages;
    private int TotalItems;
    private int Page;
    private int Take;


    public ArrayList<CoursesDto> getCourses() {
        return Courses;
    }

    public void setCourses(ArrayList<CoursesDto> courses) {
        Courses = courses;
    }

    public int getTotalPages() {
        return TotalPages;
    }

    public void setTotalPages(int totalPages) {
        TotalPages = totalPages;
    }

    public int getTotalItems() {
        return TotalItems;
    }

    public void setTotalItems(int totalItems) {
        TotalItems = totalItems;
    }

    public int getPage() {
        return Page;
    }

    public void setPage(int page) {
        Page = page;
    }

    public int getTake() {
        return Take;
    }

    public void setTake(int take) {
        Take = take;
    }
}
