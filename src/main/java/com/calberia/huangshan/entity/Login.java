/*
 * User record carried inside LoginEntity: ids, session values and profile fields such as name,
 * phone, avatar and photo.
 */
package com.calberia.huangshan.entity;

public class Login {
	private String id;
	private String sessionid;
	private String session;
	private String username;
	private String phone;
	private String avatar;
	private String photo;
	private String province;

	public String getAvatar() {
		return avatar;
	}

	public String getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoto() {
		return photo;
	}

	public String getSession() {
		return session;
	}

	public String getSessionid() {
		return sessionid;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Setters exist only for avatar, phone, province, username and sessionid, so these are the
	 * only fields other code can change after it receives the record; every other field stays as
	 * filled.
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
}
