/*
 * Read-only pair of a channel id and a channel name.
 */
package com.calberia.huangshan.entity;

public class School {
	private String channelID;
	private String channelName;

	public String getChannelID() {
		return channelID;
	}

	public String getChannelName() {
		return channelName;
	}
}
