/*
 * Writes the uid and token of an authorization into a preferences store named for the weibo SDK,
 * through PreferencesUtils; nothing is read back here.
 */
package com.calberia.huangshan.utils;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存微博授权信息
 */
public class AccessTokenKeeper {
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		PreferencesUtils preferences = new PreferencesUtils(context, "com_weibo_sdk_android");
		preferences.saveStringKey("uid", token.getUid());
		preferences.saveStringKey("access_token", token.getToken());
	}
}
