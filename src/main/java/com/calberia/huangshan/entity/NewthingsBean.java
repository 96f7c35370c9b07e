/*
 * Read-only item with a content id, a title and a date, all strings.
 */
package com.calberia.huangshan.entity;

public class NewthingsBean {
	private String contentID;
	private String title;
	private String date;

	public String getContentID() {
		return contentID;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}
}
