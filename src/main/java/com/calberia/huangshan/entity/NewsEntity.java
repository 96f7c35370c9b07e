/*
 * Serializable news item holding ids, URLs, text, up to three photo URLs, a type, and live and
 * source fields; an item can be passed whole between screens as an extra.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;

public class NewsEntity implements Serializable {
	private String contentID;
	private String contentUrl;
	private String title;
	private String summary;
	private String photo;
	private String photo2;
	private String photo3;
	private String date;
	private String type;
	private String live_url;
	private String scanNum;
	private String docFrom;
	private String jmd;
	private String templateurl;
	/**
	 * Primitive boolean, so isVideo returns false whenever the field was never filled.
	 */
	private boolean video;

	public String getContentID() {
		return contentID;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public String getDate() {
		return date;
	}

	public String getDocFrom() {
		return docFrom;
	}

	public String getJmd() {
		return jmd;
	}

	public String getLive_url() {
		return live_url;
	}

	public String getPhoto() {
		return photo;
	}

	public String getPhoto2() {
		return photo2;
	}

	public String getPhoto3() {
		return photo3;
	}

	public String getScanNum() {
		return scanNum;
	}

	public String getSummary() {
		return summary;
	}

	public String getTemplateurl() {
		return templateurl;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public boolean isVideo() {
		return video;
	}

	/**
	 * Setters cover only content id, content URL, title, date and scan count, so other code can
	 * build a minimal item by hand; every other field stays null on such an item, and callers must
	 * allow for that.
	 */
	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setScanNum(String scanNum) {
		this.scanNum = scanNum;
	}
}
