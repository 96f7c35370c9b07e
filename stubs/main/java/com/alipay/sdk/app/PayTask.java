package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's payment call. pay pays nothing: it keeps the order text in
 * {@link #lastPayInfo} and answers {@link #CANCELLED} (resultStatus 6001, 用户取消) unless a test
 * set another answer with {@link #setResult}.
 */
public class PayTask {

	public static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

	private static String sResult = CANCELLED;

	public static String lastPayInfo;

	public static void setResult(String result) {
		sResult = result;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		lastPayInfo = payInfo;
		return sResult;
	}
}
