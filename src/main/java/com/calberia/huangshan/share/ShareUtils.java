package com.calberia.huangshan.share;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享：setParams 设定内容，shareWindow 打开系统的分享选择窗口。标题、简介和链接作为文字分享，
 * 文字分享带不了网络图片，所以 imageUrl 不用。
 */
public class ShareUtils {

	private Activity mActivity;
	private String mTitle;
	private String mText;

	public ShareUtils(Activity activity) {
		mActivity = activity;
	}

	public void setParams(String title, String summary, String imageUrl, String url) {
		mTitle = title;
		StringBuilder text = new StringBuilder();
		for (String part : new String[] { title, summary, url }) {
			if (part != null) {
				text.append(part).append('\n');
			}
		}
		mText = text.toString().trim();
	}

	public void shareWindow() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		intent.putExtra(Intent.EXTRA_TEXT, mText);
		mActivity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
