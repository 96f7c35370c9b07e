package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInAccounts;

/**
 * Stand-in for the QQ SDK's user-info call: answers at once with the stand-in QQ user's nickname
 * and figureurl_qq_2 (see {@link StandInAccounts}).
 */
public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("nickname", StandInAccounts.QQ_NICKNAME);
			json.put("figureurl_qq_2", StandInAccounts.QQ_AVATAR);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		// Calls back before getUserInfo returns, where the QQ SDK answers later, after a network
		// request.
		listener.onComplete(json);
	}
}
