/*
 * Carries the text fields that describe one picture: nine Strings, set all together by the
 * constructor or one at a time by the setters.
 */
package com.lanbevio.infomoney.dto;

/**
 * Has no no-arg constructor. Gson fills it from the news JSON without calling a constructor, and
 * no code here calls this one.
 */
public class Image {

	/**
	 * With Gson's default naming, each field is filled from the JSON key spelled exactly like it,
	 * capital letter included, so renaming a field leaves it null after parsing.
	 */
	private String CopyRight;
	private String CssClass;
	private String DataOriginal;
	/**
	 * Height and Width are kept as text, not numbers, so any size arithmetic has to parse them
	 * first.
	 */
	private String Height;
	private String ImageName;
	private String ImageUrl;
	private String Legend;
	private String Url;
	private String Width;

	/**
	 * Takes the nine values in the same order as the fields are declared; they are all Strings, so
	 * two swapped arguments still compile.
	 */
	public Image(String copyRight, String cssClass, String dataOriginal,
			String height, String imageName, String imageUrl, String legend, String url, String width) {
		super();
		CopyRight = copyRight;
		CssClass = cssClass;
		DataOriginal = dataOriginal;
		Height = height;
		ImageName = imageName;
		ImageUrl = imageUrl;
		Legend = legend;
		Url = url;
		Width = width;
	}

	public String getCopyRight() {
		return CopyRight;
	}

	public void setCopyRight(String copyRight) {
		CopyRight = copyRight;
	}

	public String getCssClass() {
		return CssClass;
	}

	public void setCssClass(String cssClass) {
		CssClass = cssClass;
	}

	public String getDataOriginal() {
		return DataOriginal;
	}

	public void setDataOriginal(String dataOriginal) {
		DataOriginal = dataOriginal;
	}

	public String getHeight() {
		return Height;
	}

	public void setHeight(String height) {
		Height = height;
	}

	public String getImageName() {
		return ImageName;
	}

	public void setImageName(String imageName) {
		ImageName = imageName;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getLegend() {
		return Legend;
	}

	public void setLegend(String legend) {
		Legend = legend;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getWidth() {
		return Width;
	}

	public void setWidth(String width) {
		Width = width;
	}

}
