/*
 * One entry with a title, a subtitle, an image and a URL, all strings read through getters only.
 */
package com.calberia.huangshan.entity;

public class FindEntity {
	private String title;
	private String subtitle;
	private String img;
	private String url;

	public String getImg() {
		return img;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
