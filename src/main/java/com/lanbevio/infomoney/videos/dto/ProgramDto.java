/*
 * Holds a program's title and tag string, read and written through plain getters and setters.
 */
package com.lanbevio.infomoney.videos.dto;

public class ProgramDto {

	private String Title;
	private String Tag;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}
	
	
	
}
