/*
 * Status, message and code strings with getters only; each is null unless filled from outside.
 */
package com.calberia.huangshan.entity;

public class Code {
	private String status;
	private String message;
	private String code;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getStatus() {
		return status;
	}
}
