/*
 * Login response: status and message strings plus the Login record in result.
 */
package com.calberia.huangshan.entity;

public class LoginEntity {
	private String status;
	private String message;
	private Login result;

	public String getMessage() {
		return message;
	}

	public Login getResult() {
		return result;
	}

	public String getStatus() {
		return status;
	}
}
