/*
 * Immutable: both values are fixed by the constructor and there are no setters.
 */
package com.calberia.huangshan.entity;

/**
 * 专业：name 显示用，type 为请求参数 type 的值。
 */
public class Major {

	private String name;
	private String type;

	public Major(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
