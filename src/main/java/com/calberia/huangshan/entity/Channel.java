/*
 * Serializable channel record, so it can travel whole inside an Intent or Bundle.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;

public class Channel implements Serializable {
	private String channelID;
	private String channelName;
	private String listUrl;
	private String type;
	private String photo;
	private String date;
	private String summary;
	/**
	 * Primitive boolean, so isIsmenu returns false whenever the field was never filled.
	 */
	private boolean ismenu;

	public String getChannelID() {
		return channelID;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getDate() {
		return date;
	}

	public String getListUrl() {
		return listUrl;
	}

	public String getPhoto() {
		return photo;
	}

	public String getSummary() {
		return summary;
	}

	public String getType() {
		return type;
	}

	public boolean isIsmenu() {
		return ismenu;
	}

	/**
	 * Only the name and the list URL have setters, so these are the two fields other code can
	 * change after receiving a channel.
	 */
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setListUrl(String listUrl) {
		this.listUrl = listUrl;
	}
}
