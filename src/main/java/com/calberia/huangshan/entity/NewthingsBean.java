package com.calberia.huangshan.entity;

public class NewthingsBean {
	private String contentID;

	public String getContentID() {
		return contentID;
	}
}
