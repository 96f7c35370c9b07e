/*
 * Generic status, message and result envelope whose result type the caller picks through T; unlike
 * the fixed response types, it has setters, so code can build one itself.
 */
package com.calberia.huangshan.entity;

public class Response<T> implements BaseEntity {
	private String status;
	private String message;
	private T result;

	public String getMessage() {
		return message;
	}

	public T getResult() {
		return result;
	}

	public String getStatus() {
		return status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setResult(T result) {
		this.result = result;
	}
}
