/*
 * Pre-pay values: prepay id, nonce, timestamp and signature strings, read-only and kept exactly as
 * received.
 */
package com.calberia.huangshan.entity;

/**
 * 微信预支付结果
 */
public class WXPrePay {

	private String prepay_id;
	private String nonce_str;
	private String timestamp;
	private String sign;

	public String getPrepay_id() {
		return prepay_id;
	}

	public String getNonce_str() {
		return nonce_str;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}
