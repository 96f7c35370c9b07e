/*
 * Shows the settings screen and handles taps on its rows: password change, common questions,
 * feedback, about, a phone dialog, a version notice, cache clearing, logout and back. Each row
 * registers this activity as its click listener, and onClick picks the action by view id. Logout
 * is the only server round trip. exitLogin sends the stored session under request id 44, and
 * onRequestCompleteListener passes the reply to handleExitLoginBack. On success, that method
 * clears the stored login and opens the login screen.
 */
package com.calberia.huangshan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;
import com.calberia.huangshan.view.TaPhoneDialog;

/**
 * 系统设置
 */
public class SetActivity extends BaseFragmentActivity implements
		View.OnClickListener,RequestCompleteListener<BaseEntity> {
	
	private static final String TAG = "SetActivity";

	private LinearLayout my_change_pwd_layout, setting_question_layout,
			my_about_us_layout, banben_up_layout, phone_call_detail,
			setting_feedback_layout;
	private LinearLayout mClearLl;
	private TextView mExitLoginTv;
	private ImageView  mBackIv;
	private TextView mTitleTv;
	/**
	 * Holds this activity for calls that need a Context or Activity, such as toasts and preference
	 * access.
	 */
	private Activity mActivity = SetActivity.this;

	/**
	 * Starts as true. It chooses the logout label and decides whether password change and logout
	 * go ahead.
	 */
	private boolean isLogin = true;// 是否登录
	
	public static void startActivity(Context context){
		Intent intent = new Intent(context, SetActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		initViews();
		setListener();
	}

	private void initViews() {
		mBackIv = (ImageView) findViewById(R.id.left_img);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mBackIv.setVisibility(View.VISIBLE);
		mTitleTv.setText("系统设置");
		my_change_pwd_layout = (LinearLayout) findViewById(R.id.my_change_pwd_layout);
		setting_question_layout = (LinearLayout) findViewById(R.id.setting_question_layout);
		my_about_us_layout = (LinearLayout) findViewById(R.id.my_about_us_layout);
		banben_up_layout = (LinearLayout) findViewById(R.id.banben_up_layout);
		phone_call_detail = (LinearLayout) findViewById(R.id.phone_call_detail);

		mClearLl = (LinearLayout) findViewById(R.id.clean_cache_layout);

		setting_feedback_layout = (LinearLayout) findViewById(R.id.setting_feedback_layout);

		mExitLoginTv = (TextView) findViewById(R.id.my_set_exit_login_tv);
		// The label is set only while logged in; otherwise the layout's own text stays.
		if (isLogin) {
			mExitLoginTv.setText("退出登录");
		}
	}

	private void setListener() {
		mBackIv.setOnClickListener(this);
		my_change_pwd_layout.setOnClickListener(this);
		setting_question_layout.setOnClickListener(this);
		my_about_us_layout.setOnClickListener(this);
		mExitLoginTv.setOnClickListener(this);
		mClearLl.setOnClickListener(this);
		setting_feedback_layout.setOnClickListener(this);
		banben_up_layout.setOnClickListener(this);
		phone_call_detail.setOnClickListener(this);
	}

	/**
	 * Dispatches by view id. Each row id must be given this listener in setListener, or its case
	 * is never reached.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_change_pwd_layout:
			if (isLogin) { // 已经登录
				Intent intent = new Intent(this, ChangePwdActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "请登录后再修改密码", Toast.LENGTH_SHORT).show();

			}
			break;
		case R.id.setting_question_layout: // 常见问题版面
			Intent intent_question = new Intent();
			intent_question.setClass(this, QuestionActivity.class);
			startActivity(intent_question);
			break;
		case R.id.setting_feedback_layout: // 问题反馈版面
			Intent intent_feedback = new Intent();
			intent_feedback.setClass(this, FeedbackActivity.class);
			startActivity(intent_feedback);
			break;
		case R.id.phone_call_detail: // 客服电话
			showPhoneDialog();
			break;
		case R.id.banben_up_layout:
			// Only shows a fixed notice; no update check is made.
			ToastUtils.displayCenterToast(mActivity, "已是最新版本");
			break;

		case R.id.clean_cache_layout:
			clearCache();
			break;
		case R.id.my_about_us_layout: // 关于我们
			Intent intent_aboutus = new Intent();
			intent_aboutus.setClass(this, AboutActivity.class);
			startActivity(intent_aboutus);
			break;
		case R.id.my_set_exit_login_tv:// 退出登录
			exitLogin();
			break;
		case R.id.left_img:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 退出登录
	 */
	private void exitLogin() {
		// When logged out, this only shows a toast and sends nothing.
		if (!isLogin) {
			ToastUtils.displayCenterToast(mActivity, "您已注销！");
		} else {
			// The stored session tells the server which login to end.
			String session = Preferences.getSession(mActivity);
			AjaxParams params = ParamsUtils.getExitLoginParams(this, session);
			RequestUtils requestUtils = new RequestUtils(this,this, 44, params,
					1);
			requestUtils.getData();
		}
	}
	

	
	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Null replies, entities that are not a Response, and ids other than 44 are ignored.
		if(entity == null){
			return;
		}
		if(entity instanceof Response){
			Response response = (Response) entity;
			switch (whichRequest) {
			case 44:
				handleExitLoginBack(response);
				break;

			default:
				break;
			}
		}
		
		
	}
	
	/**
	 * 处理退出登录服务器返回参数
	 */
	private void handleExitLoginBack(Response response){
		
		if(response!=null){
			LogUtils.i("退出登录返回JSON",response.toString());
			String status = response.getStatus();
			String msg = response.getMessage();
			LogUtils.i(TAG,"status" + status + ",msg" + msg);
			// Only status "1" acts. The message is toasted, the stored login is cleared with null,
			// the login screen opens and this one finishes. Other statuses are logged and nothing
			// is shown.
			if ("1".equals(status)) {
				ToastUtils.displayToast(this, "" + msg);
				Preferences.storeLogin(mActivity, null);
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	
	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		
	}
	

	/**
	 * 清理缓存
	 */
	protected void clearCache() {
		// The toast appears at once, before the background clear has run or finished.
		ToastUtils.displayToast(this, "清理成功!");
		// Clearing the image disk cache works on files, so it runs on a new thread instead of the
		// UI thread, and no result is reported back.
		new Thread() {
			@Override
			public void run() {
				ImageLoader.getInstance().clearDiskCache();
			}
		}.start();
	}

	private void dialogShowOK() {
		new AlertDialog.Builder(this)
				.setMessage("                  000-00000000")
				.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SetActivity.this.setResult(RESULT_OK);
						Uri uri = Uri.parse("tel:000-00000000");
						Intent i = new Intent(Intent.ACTION_CALL, uri);
						startActivity(i);

					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).show();
	}

	private void showPhoneDialog() {
		// Option 0 of the dialog places the call and option 1 closes it; other values do nothing.
		final TaPhoneDialog dialog = new TaPhoneDialog(this);
		dialog.setOnItemClickListener(new TaPhoneDialog.ItemClickListener() {
			@Override
			public void OnItemClick(int item) {
				switch (item) {
				case 0:
					// ACTION_CALL dials without asking the user to confirm and needs the
					// CALL_PHONE permission. The dialog stays open after the call starts.
					Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000-00000000"));
					startActivity(i);

					break;
				case 1:
					dialog.dismiss();
					break;
				}
			}
		});
		dialog.show();
	}

}
