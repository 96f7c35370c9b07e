/*
 * Runs a settings screen whose rows open feedback, about, favourites and change-password screens,
 * clear cached files, or log the user out. Login state is read from Preferences on every resume
 * and on every click, so the logout row and the login-gated actions follow the stored state.
 * initViews must run before initDisplay, because initDisplay writes to the logout row and its
 * label. Logging out stores a null login and greys out the row in place. Clearing the cache shows
 * a loading dialog, deletes the files, and closes the dialog one second later with a toast.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.artexam.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.activity.AboutActivity;
import com.calberia.huangshan.activity.ChangePwdActivity;
import com.calberia.huangshan.activity.FeedbackActivity;
import com.calberia.huangshan.activity.LoginActivity;
import com.calberia.huangshan.activity.MyFavorListActivity;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.FileOrStreamReadUtil;
import com.calberia.huangshan.utils.Preferences;

public class SettingFragment extends Fragment implements View.OnClickListener{

	private static final String TAG = "SettingFragment";
	private RelativeLayout setting_my_favor_layout, setting_clear_cache_layout,
			setting_feedback_layout, setting_aboutus_layout,setting_layout_loginout,setting_change_password;
	/**
	 * Set in onAttach, before any view exists. Every Preferences call and most intents and toasts
	 * below use it as their Context.
	 */
	private Activity mActivity;
	private TextView setting_loginout;
	/**
	 * Holds the most recent loading dialog. A second clear-cache tap replaces it, and the delayed
	 * callback dismisses whatever this field holds when it runs.
	 */
	private Dialog dialog = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		// Re-reading the login state on every resume lets a login made on another screen, for
		// example LoginActivity launched from the favourites row, show when this fragment comes
		// back.
		super.onResume();
		// 信息展示
		initDisplay();
	}

	// 显示信息
	private void initDisplay() {
		boolean isLogin = Preferences.isLogin(mActivity);
		if (isLogin) {
			// A disabled row ignores taps, so the logout branch in onClick is only reached while
			// logged in; its own isLogin check is a second guard.
			setting_layout_loginout.setEnabled(true);
			setting_loginout.setTextColor(Color.BLACK);
			setting_loginout.setText("註銷登錄");
		} else {
			setting_layout_loginout.setEnabled(false);//不可点击
			setting_loginout.setText("已註銷");
			setting_loginout.setTextColor(Color.GRAY);
		}
	}

	/**
	 * Looks up each row, registers this fragment as the click listener for all six of them, and
	 * keeps the logout row and its label in fields for initDisplay and onClick.
	 */
	private void initViews(View layout) {
		setting_my_favor_layout = (RelativeLayout) layout
				.findViewById(R.id.setting_my_favor_layout);
		setting_clear_cache_layout = (RelativeLayout) layout
				.findViewById(R.id.setting_clear_cache_layout);
		setting_feedback_layout = (RelativeLayout) layout
				.findViewById(R.id.setting_feedback_layout);
		setting_aboutus_layout = (RelativeLayout) layout
				.findViewById(R.id.setting_aboutus_layout);
		/** 收藏 **/
		setting_my_favor_layout.setOnClickListener(this);
		/** 清除缓存 **/
		setting_clear_cache_layout.setOnClickListener(this);
		/** 建议反馈 **/
		setting_feedback_layout.setOnClickListener(this);
		/** 关于我们 **/
		setting_aboutus_layout.setOnClickListener(this);

		setting_layout_loginout = (RelativeLayout) layout
				.findViewById(R.id.setting_layout_loginout);
		setting_change_password = (RelativeLayout) layout
				.findViewById(R.id.setting_change_password);
		setting_loginout = (TextView) layout.findViewById(R.id.setting_loginout);//登出文字
		
		setting_layout_loginout.setOnClickListener(this);
		setting_change_password.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Read once per tap and shared by every branch of the switch.
		boolean isLogin = Preferences.isLogin(mActivity);
		switch (v.getId()) {
		case R.id.setting_feedback_layout:// 建议反馈
			Intent intent_feedback = new Intent();// 生成Intent对象
			intent_feedback.setClass(getActivity(),// 设置启动的Activity所在程序包
					FeedbackActivity.class);// 设置启动的Activity类
			startActivity(intent_feedback);// 调用startActivity()方法启动指定的Activity
			break;
		case R.id.setting_change_password://修改密码
			// Only a logged-in user reaches ChangePwdActivity; otherwise a long toast appears and
			// nothing is launched.
			if(isLogin){				
				Intent intent = new Intent(mActivity,ChangePwdActivity.class);// 生成Intent对象
				startActivity(intent);// 调用startActivity()方法启动指定的Activity
			}else{
				Toast.makeText(mActivity, "請您登錄后再修改密碼！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.setting_my_favor_layout:// 我的收藏
			// Unlike the password row, this row sends a logged-out user straight to LoginActivity
			// after the toast.
			if (!isLogin) {//没有登陆
				Toast.makeText(getActivity(), "請先登錄！", Toast.LENGTH_SHORT).show();
				//跳转登陆
				CommonUtils.launchActivity(mActivity,LoginActivity.class);
			} else {
				Intent intent = new Intent(getActivity(), MyFavorListActivity.class);// 生成Intent对象
				startActivity(intent);// 调用startActivity()方法启动指定的Activity
			}
			break;
		case R.id.setting_clear_cache_layout:// 清除缓存
			dialog = CommonUtils.createLoadingDialog(mActivity, "清除中...");
			dialog.show();
			// Both deletions run on the click thread before the delayed callback is posted, so the
			// one-second wait starts only after they return.
			FileOrStreamReadUtil.deleteAllCacheFiles();
			ImageLoader.getInstance().clearDiskCache();
			// The no-argument Handler binds to the looper of the calling thread, here the thread
			// delivering the click, so the Runnable runs on that same thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The screen is gone (closed or turned), and its dialog with it.
					if (getActivity() == null) {
						return;
					}
					dialog.dismiss();
					Toast.makeText(getActivity(), "緩存已清除！", Toast.LENGTH_SHORT)
							.show();
				}
			}, 1000);
			break;
		case R.id.setting_aboutus_layout:// 关于我们
			Intent intent_aboutus = new Intent();// 生成Intent对象
			intent_aboutus.setClass(getActivity(),// 设置启动的Activity所在程序包
					AboutActivity.class);// 设置启动的Activity类
			startActivity(intent_aboutus);// 调用startActivity()方法启动指定的Activity
			break;
		case R.id.setting_layout_loginout: // 登出
			if (isLogin) {
				// Storing null clears the saved login. The three lines after it set the same state
				// as the logged-out branch of initDisplay without reading Preferences again.
				Preferences.storeLogin(mActivity, null);
				setting_loginout.setText("已註銷");
				setting_loginout.setTextColor(Color.GRAY);
				setting_layout_loginout.setEnabled(false);
			}
			break;
		default:
			break;
		}
	}

}
