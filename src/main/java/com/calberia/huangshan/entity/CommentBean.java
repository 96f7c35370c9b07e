/*
 * One comment: ids, author name, date and text, all strings with getters only, null unless the
 * fields are filled directly.
 */
package com.calberia.huangshan.entity;

public class CommentBean {
	private String id;
	private String userid;
	private String username;
	private String date;
	private String content;

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getId() {
		return id;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}
}
