package com.sina.weibo.sdk.openapi.models;

/**
 * Stand-in for the Weibo SDK's error model: keeps the error text and shows it as it is.
 */
public class ErrorInfo {

	private String mText;

	public static ErrorInfo parse(String text) {
		ErrorInfo info = new ErrorInfo();
		info.mText = text;
		return info;
	}

	@Override
	public String toString() {
		return mText;
	}
}
