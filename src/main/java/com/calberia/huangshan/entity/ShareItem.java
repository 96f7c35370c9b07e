/*
 * Share content with an id, a title, a summary, an image and a URL; only the summary has a setter,
 * so callers can replace that text and keep the rest as received.
 */
package com.calberia.huangshan.entity;

/**
 * 网页通过 share.shareData(json) 传来的分享内容
 */
public class ShareItem {

	private String globalid;
	private String title;
	private String summary;
	private String image;
	private String url;

	public String getGlobalid() {
		return globalid;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}
}
