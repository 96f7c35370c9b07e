package com.calberia.huangshan.listener;

/**
 * 第三方登录完成后回调
 */
public interface ThirdLoginListener {
	// QQ、新浪：thirdName 为 "qq" 或 "sina"
	void onComplete(String thirdId, String thirdName, String name, String avatarUrl);

	// 微信：带 unionid 和 openid
	void onCompleteWX(String unionid, String openid, String thirdName, String name, String avatarUrl);
}
