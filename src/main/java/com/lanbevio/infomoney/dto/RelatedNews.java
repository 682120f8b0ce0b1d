/*
 * Describes one news item linked from another: its text, tag, classification, link, size as text
 * and an optional nested Image, with a getter and setter for each field.
 */
package com.lanbevio.infomoney.dto;

/**
 * Has no no-arg constructor. Gson fills it from the news JSON without calling a constructor, and
 * no code here calls this one.
 */
public class RelatedNews {

	/**
	 * Gson's default naming fills each field from the JSON key spelled exactly like it, capital
	 * included, so a rename leaves that field null.
	 */
	private String Classification;
	private String CssClass;
	private String DataOriginal;
	/**
	 * Height and Width are text, not numbers; parse them before any size arithmetic.
	 */
	private String Height;
	private String MainTag;
	/**
	 * A boxed Long, so an absent id is null; compare ids with equals, since == on Long compares
	 * references outside the small cached range.
	 */
	private Long RelatedNewsId;
	private String RelatedNewsText;
	private String Url;
	private String Width;
	/**
	 * Declared last, yet it is the fifth constructor parameter.
	 */
	private Image Image;

	/**
	 * Parameters follow field order except image, which sits between height and mainTag; since it
	 * is an Image, misplacing it fails to compile, but swapping two of the adjacent Strings
	 * compiles silently.
	 */
	public RelatedNews(String classification, String cssClass,
			String dataOriginal, String height, Image image, String mainTag,
			Long relatedNewsId, String relatedNewsText, String url, String width) {
		super();
		Classification = classification;
		CssClass = cssClass;
		DataOriginal = dataOriginal;
		Height = height;
		MainTag = mainTag;
		RelatedNewsId = relatedNewsId;
		RelatedNewsText = relatedNewsText;
		Url = url;
		Width = width;
		Image = image;
	}

	public String getClassification() {
		return Classification;
	}

	public Image getImage() {
		return Image;
	}

	public void setImage(Image image) {
		Image = image;
	}

	public void setClassification(String classification) {
		Classification = classification;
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

	public String getMainTag() {
		return MainTag;
	}

	public void setMainTag(String mainTag) {
		MainTag = mainTag;
	}

	public Long getRelatedNewsId() {
		return RelatedNewsId;
	}

	public void setRelatedNewsId(Long relatedNewsId) {
		RelatedNewsId = relatedNewsId;
	}

	public String getRelatedNewsText() {
		return RelatedNewsText;
	}

	public void setRelatedNewsText(String relatedNewsText) {
		RelatedNewsText = relatedNewsText;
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
