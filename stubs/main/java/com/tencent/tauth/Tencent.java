package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInAccounts;

/**
 * Stand-in for the QQ SDK's entry point. login answers at once with the stand-in QQ user
 * (access_token, expires_in, openid of {@link StandInAccounts}) through the listener's onComplete.
 */
public class Tencent {

	private String mToken;
	private String mOpenId;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("access_token", StandInAccounts.QQ_TOKEN);
			json.put("expires_in", StandInAccounts.QQ_EXPIRES_IN);
			json.put("openid", StandInAccounts.QQ_OPENID);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onComplete(json);
	}

	/**
	 * expiresIn is dropped, so unlike the QQ SDK's session this one never expires.
	 */
	public void setAccessToken(String token, String expiresIn) {
		mToken = token;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mOpenId);
	}

	public QQToken getQQToken() {
		return new QQToken();
	}
}
