/*
 * Keeps a single shared holder for the WeChat payment and login listeners and relays results to
 * them. The login activity calls sendWxInfo once the profile has been fetched.
 */
package com.edu.artexam.wxapi;

import com.calberia.huangshan.listener.ThirdLoginListener;
import com.calberia.huangshan.listener.WXPayListener;

public class WXEntryImpl {
	/**
	 * Created on the first getInstance call and kept in a static field, so listeners set here stay
	 * in place across activities.
	 */
	private static WXEntryImpl instance = null;
	private WXPayListener wxPayListener;
	private ThirdLoginListener thirdLoginListener;

	public void setOnWXPayListener(WXPayListener payListener) {
		wxPayListener = payListener;
	}

	private WXEntryImpl() {
	}

	public static WXEntryImpl getInstance() {
		if (instance == null) {
			instance = new WXEntryImpl();

		}
		return instance;
	}

	public void sendWxPayInfo(String orderId, String type) {
		// Without a registered pay listener, the result is dropped.
		if (wxPayListener != null) {
			System.out.println("-------type" + type);
			wxPayListener.onWXPaySuccess(orderId, type);
		}
	}

	public void setThirdLoginListener(ThirdLoginListener thirdLoginListener) {
		System.out.println("--设置接口");
		this.thirdLoginListener = thirdLoginListener;
	}

	public void sendWxInfo(String thirdId, String openid, String thirdName,
			String loginName, String url) {
		System.out.println("----三方微信登陆");
		// If no login listener was set, the profile data is discarded.
		if (thirdLoginListener != null) {

			thirdLoginListener.onCompleteWX(thirdId, openid, thirdName,
					loginName, url);
		}

	}

}
