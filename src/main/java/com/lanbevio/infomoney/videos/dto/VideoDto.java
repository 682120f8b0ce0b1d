/*
 * Carries one video's fields as plain strings plus a live flag, each with an unchecked getter and
 * setter. VideoListAdapter reads the caption, title, date, URL and thumbnail URL from it to fill a
 * row and to build the share and play intents.
 */
package com.lanbevio.infomoney.videos.dto;

public class VideoDto {
	
	private String Id;
	private String Tags;
	private String Title;
	private String Url;
	/**
	 * Date is kept as the raw string; VideoListAdapter converts it for display with
	 * DateUtils.convertTimeToData.
	 */
	private String Date;
	private String DayOfWeek;
	/**
	 * ImgUrl is the thumbnail VideoListAdapter loads into each row; ImgUrlBig is a separate URL
	 * the adapter does not read.
	 */
	private String ImgUrl;
	private String CaptionText;
	private String Description;
	private String PresentedBy;
	private String ProgramName;
	private String ShortDescription;
	private String ImgUrlBig;
	/**
	 * Read through isLive and written through setLive; the accessor names drop the Is prefix of
	 * the field.
	 */
	private boolean IsLive;
	
	public boolean isLive() {
		return IsLive;
	}

	public void setLive(boolean isLive) {
		this.IsLive = isLive;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTags() {
		return Tags;
	}

	public void setTags(String tags) {
		Tags = tags;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getDayOfWeek() {
		return DayOfWeek;
	}

	public void setDayOfWeek(String dayOfWeek) {
		DayOfWeek = dayOfWeek;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getCaptionText() {
		return CaptionText;
	}

	public void setCaptionText(String captionText) {
		CaptionText = captionText;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getPresentedBy() {
		return PresentedBy;
	}

	public void setPresentedBy(String presentedBy) {
		PresentedBy = presentedBy;
	}

	public String getProgramName() {
		return ProgramName;
	}

	public void setProgramName(String programName) {
		ProgramName = programName;
	}

	public String getShortDescription() {
		return ShortDescription;
	}

	public void setShortDescription(String shortDescription) {
		ShortDescription = shortDescription;
	}

	public String getImgUrlBig() {
		return ImgUrlBig;
	}

	public void setImgUrlBig(String imgUrlBig) {
		ImgUrlBig = imgUrlBig;
	}
	
	
	
}
