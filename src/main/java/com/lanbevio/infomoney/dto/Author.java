/*
 * Holds an author's name, type, user id and list of social profile strings as plain fields,
 * returned as set.
 */
package com.lanbevio.infomoney.dto;

import java.util.ArrayList;

public class Author {
    private String Name;
    private ArrayList<String> SocialProfiles;
    private String Type;
    private Integer UserId;

    /**
     * The only constructor, so every instance must be given all four values at creation, though
     * any of them may be null. The list is kept by reference, so later changes to it show through
     * getSocialProfiles.
     */
    public Author(String name, ArrayList<String> socialProfiles, String type, Integer userId) {
        Name = name;
        SocialProfiles = socialProfiles;
        Type = type;
        UserId = userId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public ArrayList<String> getSocialProfiles() {
        return SocialProfiles;
    }

    public void setSocialProfiles(ArrayList<String> socialProfiles) {
        SocialProfiles = socialProfiles;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public Integer getUserId() {
        return UserId;
    }

    public void setUserId(Integer userId) {
        UserId = userId;
    }
}
