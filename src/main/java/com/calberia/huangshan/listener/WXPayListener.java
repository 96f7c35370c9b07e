package com.calberia.huangshan.listener;

/**
 * Receives an order id and a type through onWXPaySuccess.
 */
public interface WXPayListener {
	void onWXPaySuccess(String orderId, String type);
}
