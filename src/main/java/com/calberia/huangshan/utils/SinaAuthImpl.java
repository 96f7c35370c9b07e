/*
 * Handles the Sina Weibo authorization result and then fetches the user's profile. onComplete
 * parses the access token; if the token is valid, it saves it, keeps the uid as the third-party id
 * and asks the users API for that uid's profile. mUserListener receives the profile, takes the
 * screen name and large avatar, and passes them with the uid to the ThirdLoginListener under the
 * source "sina". Failures along the way only show toasts or print.
 */
package com.calberia.huangshan.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.calberia.huangshan.listener.ThirdLoginListener;

public class SinaAuthImpl implements WeiboAuthListener {

	private static final String TAG = "SinaAuthImpl";

	private Context mContext;

	private String mNickName;
	private String mAvatarUrl;
	private String mThirdId;
	private Oauth2AccessToken mAccessToken;

	private ThirdLoginListener mListener;

	public void setOnThirdLoginListener(ThirdLoginListener listener) {
		mListener = listener;
	}

	public SinaAuthImpl(Context context) {
		mContext = context;
	}

	@Override
	public void onCancel() {
		ToastUtils.displayCenterToast(mContext, "授权取消");
	}

	@Override
	public void onComplete(Bundle values) {
		// This reads the token fields from the bundle returned by the authorization flow.
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);

		if (mAccessToken != null && mAccessToken.isSessionValid()) {

			// The token is saved before the profile fetch, so it stays stored even if that request
			// later fails.
			AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);

			mThirdId = mAccessToken.getUid();
			LogUtils.i(TAG, "mThirdId->" + mThirdId);

			UsersAPI usersAPI = new UsersAPI(mContext, "YOUR_SINA_APP_KEY", mAccessToken);
			// The uid must be numeric; a non-numeric uid throws NumberFormatException here.
			long uid = Long.parseLong(mAccessToken.getUid());
			usersAPI.show(uid, mUserListener);

			// This toast appears as soon as the profile request starts, before any reply arrives.
			Toast.makeText(mContext, "新浪微博授权成功", Toast.LENGTH_SHORT).show();
		} else {
			// On failure the bundle may carry a code, which is appended to the toast when it is
			// present.
			String code = values.getString("code");
			String message = "新浪微博授权失败";
			if (!TextUtils.isEmpty(code)) {
				message = message + "\nObtained the code: " + code;
			}
			Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		System.out.println("------xxxxxxx" + e.toString());
	}
	
	private RequestListener mUserListener = new RequestListener() {

		@Override
		public void onComplete(String response) {
			// An empty reply is dropped without any message, and the login listener is not called.
			if (!TextUtils.isEmpty(response)) {

				User user = User.parse(response);

				if (user != null) {
					mNickName = user.screen_name;
					mAvatarUrl = user.avatar_large;
					if (mListener != null) {
						mListener.onComplete(mThirdId, "sina", mNickName, mAvatarUrl);
					}
				} else {
					// When the reply cannot be parsed as a user, the raw reply text is shown
					// instead.
					Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// The exception message is parsed as the API's error body so that its fields can be
			// shown.
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			Toast.makeText(mContext, info.toString(), Toast.LENGTH_LONG).show();
		}
	};
}
