package com.umeng.socialize.controller;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * Stand-in for Umeng's share service. openShare shares nothing for real: it keeps the content
 * set last in {@link #lastShared} (for tests to read) and shows it in a toast.
 */
public class UMSocialService {

	public static String lastShared;

	private final SocializeConfig mConfig = new SocializeConfig();
	private String mContent;

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void setShareContent(String content) {
		mContent = content;
	}

	public void openShare(Activity activity, boolean forceNew) {
		lastShared = mContent;
		Toast.makeText(activity, "分享：" + mContent, Toast.LENGTH_SHORT).show();
	}
}
