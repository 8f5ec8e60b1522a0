/*
 * One news item: ID, title, description, full content, publish date, read and like counts, and big
 * and small picture names. Serializable lets the whole object go through Java object
 * serialization. NewsAdapter fills icon_uri from SmallPicture on every bind, or sets it to null
 * when there is no small picture.
 */
package com.example.jdb.bean;

import java.io.Serializable;

/**
 * News Bean
 */
public class News implements ImageInterface, Serializable {

	/**
	 * Overwritten by NewsAdapter each time the row is bound, so a value set elsewhere does not
	 * last past the next getView.
	 */
	private String icon_uri;// 图片resourcesUrl 图片资源
	private String NewsId;// 新闻ID
	/**
	 * An int, unlike ReadCount, so it defaults to 0 rather than null when never set.
	 */
	private int GoodCount;// 赞的数量
	private String BigPicture;// 大图片
	/**
	 * A null value here makes NewsAdapter show its placeholder image and clear the ImageView tag.
	 */
	private String SmallPicture;// 小图片
	private String Title;// 标题
	private String PublishDate;// 发布时间
	private String ReadCount;// 阅读数量
	private String Description;// 首页新闻介绍
	private String Content;//新闻的内容
	
	
	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getSmallPicture() {
		return SmallPicture;
	}

	public void setSmallPicture(String smallPicture) {
		SmallPicture = smallPicture;
	}

	public String getIcon_uri() {
		return icon_uri;
	}

	public void setIcon_uri(String icon_uri) {
		this.icon_uri = icon_uri;
	}

	public String getBigPicture() {
		return BigPicture;
	}

	public void setBigPicture(String bigPicture) {
		BigPicture = bigPicture;
	}

	public String getNewsId() {
		return NewsId;
	}

	public void setNewsId(String newsId) {
		NewsId = newsId;
	}

	public int getGoodCount() {
		return GoodCount;
	}

	public void setGoodCount(int goodCount) {
		GoodCount = goodCount;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getPublishDate() {
		return PublishDate;
	}

	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getReadCount() {
		return ReadCount;
	}

	public void setReadCount(String readCount) {
		ReadCount = readCount;
	}

}
