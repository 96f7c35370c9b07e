/*
 * Status and message strings, exposed through getters only.
 */
package com.calberia.huangshan.entity;

public class StatusResponse {
	private String status;
	private String message;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
