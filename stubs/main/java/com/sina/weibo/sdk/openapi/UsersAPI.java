package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInAccounts;

/**
 * Stand-in for the Weibo SDK's user API: show answers at once with the stand-in Weibo user as
 * JSON (id, screen_name, avatar_large; see {@link StandInAccounts}).
 */
public class UsersAPI {

	public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
	}

	public void show(long uid, RequestListener listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", uid);
			json.put("screen_name", StandInAccounts.WEIBO_NICKNAME);
			json.put("avatar_large", StandInAccounts.WEIBO_AVATAR);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		// Calls back before show returns, where the Weibo SDK answers later, after a network
		// request.
		listener.onComplete(json.toString());
	}
}
