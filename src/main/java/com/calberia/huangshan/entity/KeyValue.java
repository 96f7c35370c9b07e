/*
 * Key/value string pair that other code fills through its two setters.
 */
package com.calberia.huangshan.entity;

public class KeyValue {
	private String key;
	private String value;

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
