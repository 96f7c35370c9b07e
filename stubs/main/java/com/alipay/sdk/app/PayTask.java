package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's payment call. pay pays nothing: it keeps the order text in
 * {@link #lastPayInfo} (for tests to read) and answers resultStatus 6001, 用户取消.
 */
public class PayTask {

	public static String lastPayInfo;

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		lastPayInfo = payInfo;
		// Returns at once, where Alipay's pay blocks until the payment ends.
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
