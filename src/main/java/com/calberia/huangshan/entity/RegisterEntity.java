/*
 * Registration response whose result is a plain Object, so callers must cast or inspect it.
 */
package com.calberia.huangshan.entity;

public class RegisterEntity {
	private String status;
	private String message;
	private Object result;

	public String getMessage() {
		return message;
	}

	public Object getResult() {
		return result;
	}

	public String getStatus() {
		return status;
	}
}
