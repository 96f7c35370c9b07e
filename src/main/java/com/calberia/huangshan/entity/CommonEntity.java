/*
 * Bare status and message pair with getters only.
 */
package com.calberia.huangshan.entity;

public class CommonEntity {
	private String status;
	private String message;

	public String getMessage() {
		return message;
	}

	public String getStatus() {
		return status;
	}
}
