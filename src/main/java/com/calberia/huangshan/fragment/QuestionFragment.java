/*
 * Reuses CommonWebFragment's page loading with its own layout and adds an ask button that opens
 * PublishActivity for a logged-in user and LoginActivity otherwise.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.edu.artexam.R;
import com.calberia.huangshan.activity.LoginActivity;
import com.calberia.huangshan.activity.PublishActivity;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;

/**
 * 问答tab：问题列表网页，加提问按钮
 */
public class QuestionFragment extends CommonWebFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 布局中的web_view由CommonWebFragment加载页面
		return inflater.inflate(R.layout.fragment_question, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// super.onViewCreated loads the page into this layout's web_view, so setUrl must still be
		// called before the view is created.
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.ask_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 提问需要登录
		Activity activity = getActivity();
		// When not logged in, a toast asks the user to log in and the login screen opens instead;
		// PublishActivity is not started in that case.
		if (Preferences.isLogin(activity)) {
			CommonUtils.launchActivity(activity, PublishActivity.class);
		} else {
			ToastUtils.displayToast(activity, "请先登录");
			CommonUtils.launchActivity(activity, LoginActivity.class);
		}
	}
}
