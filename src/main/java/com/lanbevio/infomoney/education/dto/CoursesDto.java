/*
 * Plain data holder for one course: text fields for title, category, image, level, teacher
 * details, description and a details URL, plus a priority, a free flag and a form id. Nothing is
 * validated; every String field stays null and the number and flag stay 0 and false until a setter
 * runs. The list adapter reads only the title, category, image and form id; the title may hold
 * HTML, which it renders, and a null or empty image makes it clear the row's picture.
 */
package com.lanbevio.infomoney.education.dto;

/**
 * Dto for course list
 */
public class CoursesDto {

    /**
     * May contain HTML markup, since the list adapter passes it through Html.fromHtml.
     */
    private String Title;
    private String Category;
    /**
     * A null or empty value makes the adapter cancel any pending load and show no picture.
     */
    private String Img;
    private String Level;
    private String TeacherName;
    private String TeacherPosition;
    private String TeacherImg;
    private String Description;
    private String DetailsUrl;
    private int Priority;
    /**
     * Read through isFree() and written through setFree().
     */
    private boolean IsFree;
    /**
     * Passed to WatchFreeCourseFragment.newInstance when the course's row is tapped.
     */
    private String HubspotFormId;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }

    public String getTeacherPosition() {
        return TeacherPosition;
    }

    public void setTeacherPosition(String teacherPosition) {
        TeacherPosition = teacherPosition;
    }

    public String getTeacherImg() {
        return TeacherImg;
    }

    public void setTeacherImg(String teacherImg) {
        TeacherImg = teacherImg;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDetailsUrl() {
        return DetailsUrl;
    }

    public void setDetailsUrl(String detailsUrl) {
        DetailsUrl = detailsUrl;
    }

    public int getPriority() {
        return Priority;
    }

    public void setPriority(int priority) {
        Priority = priority;
    }

    public boolean isFree() {
        return IsFree;
    }

    public void setFree(boolean free) {
        IsFree = free;
    }

    public String getHubspotFormId() {
        return HubspotFormId;
    }

    public void setHubspotFormId(String hubspotFormId) {
        HubspotFormId = hubspotFormId;
    }
}
