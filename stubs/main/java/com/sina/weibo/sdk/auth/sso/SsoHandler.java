package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import standin.StandInAccounts;

/**
 * Stand-in for the Weibo SDK's sign-in handler. No Weibo app is present; authorize answers at
 * once with the stand-in Weibo user's bundle (uid, access_token of
 * {@link StandInAccounts}) through the listener's onComplete.
 */
public class SsoHandler {

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public boolean isWeiboAppInstalled() {
		return false;
	}

	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("uid", StandInAccounts.WEIBO_UID);
		values.putString("access_token", StandInAccounts.WEIBO_TOKEN);
		listener.onComplete(values);
	}

	/**
	 * Empty because authorize has already answered, whereas the Weibo SDK finishes a sign-in made
	 * in the Weibo app here.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
