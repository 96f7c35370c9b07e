package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for Umeng's single-sign-on handler of one platform; the stand-in registers none.
 */
public abstract class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
