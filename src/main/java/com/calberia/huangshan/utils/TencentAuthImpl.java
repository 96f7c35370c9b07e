/*
 * Handles the QQ login result and then fetches the user's profile. The constructor creates the
 * Tencent client. onComplete rejects a null or empty JSON reply, lets initOpenidAndToken put the
 * token and openid on that client, and then calls updateUserInfo. updateUserInfo requests the
 * profile only while the client's session is valid. Its callback reads the nickname and avatar and
 * passes them with the openid to the ThirdLoginListener under the source "qq".
 */
package com.calberia.huangshan.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.calberia.huangshan.listener.ThirdLoginListener;

import org.json.JSONObject;

public class TencentAuthImpl implements IUiListener {

	private static final String TAG = "TencentAuthImpl";
	
	private Context mContext;

	private Tencent mTencent;

	private String mNickName;
	private String mAvatarUrl;
	private String mThirdId;

	private UserInfo mInfo;

	private ThirdLoginListener mListener;

	public void setOnThirdLoginListener(ThirdLoginListener listener) {
		mListener = listener;
	}

	public TencentAuthImpl(Context context) {
		mContext = context;

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
	}

	@Override
	public void onCancel() {
		System.out.println("--------------=========");
		ToastUtils.displayCenterToast(mContext, "取消登录");
	}

	@Override
	public void onComplete(Object response) {
		System.out.println("===========================");
		// A null reply or a JSON object with no keys counts as a failed login, and no profile is
		// requested.
		if (response == null) {
			ToastUtils.displayCenterToast(mContext, "登录失败");
			return;
		} else {
			JSONObject jsonResponse = (JSONObject) response;
			if (jsonResponse != null && jsonResponse.length() == 0) {
				ToastUtils.displayCenterToast(mContext, "登录失败");
				return;
			}

			initOpenidAndToken(jsonResponse);

			updateUserInfo();
		}
	}

	@Override
	public void onError(UiError e) {
		ToastUtils.displayCenterToast(mContext, "登录错误");
	}

	private void initOpenidAndToken(JSONObject jsonObject) {
		try {
			System.out.println("--------------");
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			// All three values must be non-empty. Otherwise nothing is stored on the client, and
			// mThirdId keeps its previous value.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);

				mThirdId = openId;
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private void updateUserInfo() {
		// Without a valid session no profile request is sent, so the login listener is never
		// called.
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				// Profile errors are ignored, so in that case the login listener is simply not
				// called.
				@Override
				public void onError(UiError e) {

				}

				@Override
				public void onComplete(final Object response) {
					JSONObject json = (JSONObject) response;
					// optString returns an empty string for a missing field, so the listener can
					// receive an empty nickname or avatar URL.
					mNickName = json.optString("nickname");
					mAvatarUrl = json.optString("figureurl_qq_2");

					LogUtils.i(TAG, "mNickName,mAvatarUrl->" + mNickName + "," + mAvatarUrl);
					LogUtils.i(TAG, "openId->" + mThirdId);

					if (mListener != null) {
						mListener.onComplete(mThirdId, "qq", mNickName, mAvatarUrl);
					}
				}

				@Override
				public void onCancel() {
				}
			};
			// The profile request uses the token and openid stored by initOpenidAndToken.
			mInfo = new UserInfo(mContext, mTencent.getQQToken());
			mInfo.getUserInfo(listener);

		}
	}
}
