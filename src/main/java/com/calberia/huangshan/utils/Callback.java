package com.calberia.huangshan.utils;

/**
 * A single-method callback that HttpUtil.execute calls on the main thread.
 */
public interface Callback<T> {
	// result 为 null 表示请求或解析失败
	void execute(T result);
}
