/*
 * Serializable vote entry with a title, a date and a content URL, so one can be passed whole as an
 * Intent extra.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;

/**
 * 投票列表的一项（list / list_slide 中的元素，与新闻列表同名字段）。
 */
public class VoteBean implements Serializable {

	private String title;
	private String date;
	private String contentUrl;

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getContentUrl() {
		return contentUrl;
	}
}
