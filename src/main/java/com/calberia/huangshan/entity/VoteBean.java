package com.calberia.huangshan.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 投票列表的一项（list / list_slide 中的元素，与新闻列表同名字段）。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VoteBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String contentID;
	private String title;
	private String photo;
	private String date;
	private String contentUrl;

	public String getContentID() {
		return contentID;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
}
