/*
 * Tool list item with content id, title, URL, time and photo strings, all read-only through
 * getters.
 */
package com.calberia.huangshan.entity;

public class ToolListEntity {
	private String contentID;
	private String title;
	private String url;
	private String time;
	private String photo;

	public String getContentID() {
		return contentID;
	}

	public String getPhoto() {
		return photo;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
