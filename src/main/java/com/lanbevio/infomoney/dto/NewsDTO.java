/*
 * Models one news article: its text, dates, author data, images, tags, a list of Long values in
 * NewsStocks and related news, plus two flags marking the item as read or saved. The nested Image
 * and RelatedNews objects are held by reference, and list getters hand back the stored lists
 * themselves. Field names keep their capital first letter, so with Gson's default naming each one
 * must match its JSON key exactly. Nothing here parses dates or checks values; the class only
 * stores and returns them.
 */
package com.lanbevio.infomoney.dto;

import java.util.ArrayList;

public class NewsDTO {

	private Author Author;
	private ArrayList<Author> AuthorEmployees;
	private String BodyText;
	private String Caption;
	private String Classification;
	/**
	 * Ids are boxed Long, so an absent value stays null rather than zero; compare them with
	 * equals, not ==, since == on Long compares references outside the small cached range.
	 */
	private Long ContentTypeId;
	/**
	 * The three date fields are kept as the text received; this class neither parses them nor
	 * checks their format.
	 */
	private String DateCreate;
	private String DatePublish;
	private Image Image;
	private String DateUpdate;
	private String ImageThumbPath;
	private String KeyWords;
	private String MainTag;
	private Long NewsId;
	private ArrayList<Image> NewsImages;
	private ArrayList<String> NewsImagesLegends;
	private String NewsReadText;
	private ArrayList<Long> NewsStocks;
	private String NewsType;
	private Long NewsTypeId;
	/**
	 * RelatedNews is both this field's name and a type name; inside ArrayList<RelatedNews> it
	 * still means the class.
	 */
	private ArrayList<RelatedNews> RelatedNews;
	private Long RelatedNewsId;
	private String Source;
	private Long StatusId;
	private ArrayList<String> Tags;
	private ArrayList<String> TagsKeyWords;
	private String Title;
	private String Url;
	private Long ViewsCount;
	private String CaptionText;
	/**
	 * IsRead and IsSaved start false when the object is built, because field initializers run
	 * before any constructor body, so a fresh item reads as neither read nor saved.
	 */
	private Boolean IsRead = false;
	private Boolean IsSaved = false;
	/**
	 * CaptionText, IsSaved and BodyTextBelow are not constructor parameters, so only their setters
	 * change them; the first and last stay null until set.
	 */
	private String BodyTextBelow;

	public NewsDTO() {
		super();
	}

	/**
	 * Takes thirty arguments in field declaration order, leaving out CaptionText, IsSaved and
	 * BodyTextBelow; many neighbours are Strings, for example dateCreate and datePublish, so
	 * swapping two of them compiles without any warning.
	 */
	public NewsDTO(Author author,
			ArrayList<Author> authorEmployees, String bodyText, String caption,
			String classification, Long contentTypeId, String dateCreate,
			String datePublish, Image image, String dateUpdate, String imageThumbPath,
			String keyWords, String mainTag, Long newsId,
			ArrayList<Image> newsImages,
			ArrayList<String> newsImagesLegends, String newsReadText,
			ArrayList<Long> newsStocks, String newsType, Long newsTypeId,
			ArrayList<RelatedNews> relatedNews, Long relatedNewsId,
			String source, Long statusId,
			ArrayList<String> tags, ArrayList<String> tagsKeyWords, String title,
			String url, Long viewsCount, boolean isRead) {
		super();
		Author = author;
		AuthorEmployees = authorEmployees;
		BodyText = bodyText;
		Caption = caption;
		Classification = classification;
		ContentTypeId = contentTypeId;
		DateCreate = dateCreate;
		DatePublish = datePublish;
		Image = image;
		DateUpdate = dateUpdate;
		ImageThumbPath = imageThumbPath;
		KeyWords = keyWords;
		MainTag = mainTag;
		NewsId = newsId;
		NewsImages = newsImages;
		NewsImagesLegends = newsImagesLegends;
		NewsReadText = newsReadText;
		NewsStocks = newsStocks;
		NewsType = newsType;
		NewsTypeId = newsTypeId;
		RelatedNews = relatedNews;
		RelatedNewsId = relatedNewsId;
		Source = source;
		StatusId = statusId;
		Tags = tags;
		TagsKeyWords = tagsKeyWords;
		Title = title;
		Url = url;
		ViewsCount = viewsCount;
		// The primitive isRead is autoboxed into the field and replaces the false set by the
		// initializer.
		IsRead = isRead;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getDateCreate() {
		return DateCreate;
	}

	public void setDateCreate(String dateCreate) {
		DateCreate = dateCreate;
	}

	public String getDateUpdate() {
		return DateUpdate;
	}

	public void setDateUpdate(String dateUpdate) {
		DateUpdate = dateUpdate;
	}

	public String getDatePublish() {
		return DatePublish;
	}

	public void setDatePublish(String datePublish) {
		DatePublish = datePublish;
	}

	public String getCaption() {
		return Caption;
	}

	public void setCaption(String caption) {
		Caption = caption;
	}

	public String getNewsReadText() {
		return NewsReadText;
	}

	public void setNewsReadText(String newsReadText) {
		NewsReadText = newsReadText;
	}

	public String getBodyText() {
		return BodyText;
	}

	public void setBodyText(String bodyText) {
		BodyText = bodyText;
	}

	public String getMainTag() {
		return MainTag;
	}

	public void setMainTag(String mainTag) {
		MainTag = mainTag;
	}

	public String getNewsType() {
		return NewsType;
	}

	public void setNewsType(String newsType) {
		NewsType = newsType;
	}

	public String getImageThumbPath() {
		return ImageThumbPath;
	}

	public void setImageThumbPath(String imageThumbPath) {
		ImageThumbPath = imageThumbPath;
	}

	public String getKeyWords() {
		return KeyWords;
	}

	public void setKeyWords(String keyWords) {
		KeyWords = keyWords;
	}

	public String getSource() {
		return Source;
	}

	public void setSource(String source) {
		Source = source;
	}

	public Long getNewsId() {
		return NewsId;
	}

	public void setNewsId(Long newsId) {
		NewsId = newsId;
	}

	public Long getRelatedNewsId() {
		return RelatedNewsId;
	}

	public void setRelatedNewsId(Long relatedNewsId) {
		RelatedNewsId = relatedNewsId;
	}

	public Long getStatusId() {
		return StatusId;
	}

	public void setStatusId(Long statusId) {
		StatusId = statusId;
	}

	public Long getContentTypeId() {
		return ContentTypeId;
	}

	public void setContentTypeId(Long contentTypeId) {
		ContentTypeId = contentTypeId;
	}

	public Long getNewsTypeId() {
		return NewsTypeId;
	}

	public void setNewsTypeId(Long newsTypeId) {
		NewsTypeId = newsTypeId;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public Author getAuthor() {
		return Author;
	}

	public void setAuthor(Author author) {
		Author = author;
	}

	/**
	 * This and the other list getters return the stored list, not a copy, so changes made through
	 * them show up in this object.
	 */
	public ArrayList<Author> getAuthorEmployees() {
		return AuthorEmployees;
	}

	public void setAuthorEmployees(ArrayList<Author> authorEmployees) {
		AuthorEmployees = authorEmployees;
	}

	public String getClassification() {
		return Classification;
	}

	public void setClassification(String classification) {
		Classification = classification;
	}

	public Image getImage() {
		return Image;
	}

	public void setImage(Image image) {
		Image = image;
	}

	public ArrayList<Image> getNewsImages() {
		return NewsImages;
	}

	public void setNewsImages(ArrayList<Image> newsImages) {
		NewsImages = newsImages;
	}

	public ArrayList<String> getNewsImagesLegends() {
		return NewsImagesLegends;
	}

	public void setNewsImagesLegends(ArrayList<String> newsImagesLegends) {
		NewsImagesLegends = newsImagesLegends;
	}

	public ArrayList<Long> getNewsStocks() {
		return NewsStocks;
	}

	public void setNewsStocks(ArrayList<Long> newsStocks) {
		NewsStocks = newsStocks;
	}

	public ArrayList<RelatedNews> getRelatedNews() {
		return RelatedNews;
	}

	public void setRelatedNews(ArrayList<RelatedNews> relatedNews) {
		RelatedNews = relatedNews;
	}

	public ArrayList<String> getTags() {
		return Tags;
	}

	public void setTags(ArrayList<String> tags) {
		Tags = tags;
	}

	public ArrayList<String> getTagsKeyWords() {
		return TagsKeyWords;
	}

	public void setTagsKeyWords(ArrayList<String> tagsKeyWords) {
		TagsKeyWords = tagsKeyWords;
	}

	public Long getViewsCount() {
		return ViewsCount;
	}

	public void setViewsCount(Long viewsCount) {
		ViewsCount = viewsCount;
	}

	public String getCaptionText() {
		return CaptionText;
	}

	public void setCaptionText(String captionText) {
		CaptionText = captionText;
	}

	/**
	 * Unboxes IsRead into a boolean, which gives false unless the constructor or setIsRead stored
	 * true.
	 */
	public boolean isRead() {
		return IsRead;
	}

	/**
	 * Takes a primitive, so this setter can never put null into the field.
	 */
	public void setIsRead(boolean isRead) {
		IsRead = isRead;
	}

	/**
	 * Unboxes IsSaved; it stays false until setIsSaved stores true, since no constructor sets it.
	 */
	public boolean isSaved() {
		return IsSaved;
	}

	public void setIsSaved(boolean isSaved) {
		IsSaved = isSaved;
	}

	public String getBodyTextBelow() {
		return BodyTextBelow;
	}

	public void setBodyTextBelow(String bodyTextBelow) {
		BodyTextBelow = bodyTextBelow;
	}

}
