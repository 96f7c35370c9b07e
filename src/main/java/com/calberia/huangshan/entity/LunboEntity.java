/*
 * Serializable slide with a title, an image URL and a content URL, so one item can be passed whole
 * as an Intent extra.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;

public class LunboEntity implements Serializable {
	private String title;
	private String photo;
	private String contentUrl;

	public String getContentUrl() {
		return contentUrl;
	}

	public String getPhoto() {
		return photo;
	}

	public String getTitle() {
		return title;
	}
}
