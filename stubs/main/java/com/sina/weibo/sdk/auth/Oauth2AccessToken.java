package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the Weibo SDK's access token, read from the sign-in bundle (uid, access_token).
 */
public class Oauth2AccessToken {

	private String mUid;
	private String mToken;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.mUid = values.getString("uid");
		token.mToken = values.getString("access_token");
		return token;
	}

	/**
	 * Only the token is checked here; the Weibo SDK's token also carries an expiry time from the
	 * sign-in bundle.
	 */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken);
	}

	public String getUid() {
		return mUid;
	}

	public String getToken() {
		return mToken;
	}
}
