/*
 * Holds one social share controller per instance. setParams sets the text to share, and
 * shareWindow opens the share panel over the activity given to the constructor.
 */
package com.calberia.huangshan.share;

import android.app.Activity;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享：setParams 设定内容，shareWindow 打开友盟的分享面板。标题、简介和链接作为文字分享。
 */
public class ShareUtils {

	private Activity mActivity;
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	public ShareUtils(Activity activity) {
		mActivity = activity;
	}

	public void setParams(String title, String summary, String imageUrl, String url) {
		StringBuilder text = new StringBuilder();
		// Null parts are skipped. For example, title "A", summary null and url "u" give "A\nu\n",
		// and trim drops the last newline.
		for (String part : new String[] { title, summary, url }) {
			if (part != null) {
				text.append(part).append('\n');
			}
		}
		mController.setShareContent(text.toString().trim());
	}

	public void shareWindow() {
		mController.openShare(mActivity, false);
	}
}
