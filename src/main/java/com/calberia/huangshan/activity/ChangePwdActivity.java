/*
 * Handles a password change. It shows the logged-in username and checks that the old, new and
 * confirm fields are not empty after trimming. It then posts them together with the stored session
 * id through HttpUtil, and the reply arrives as a Message on MyHandler. MyHandler parses the JSON:
 * status 1 clears the fields, opens LoginActivity and closes this screen, while any other status
 * shows the server's message. Unlike the profile screens, it takes no caller callback, and each
 * submission gets its own handler.
 */
package com.calberia.huangshan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.artexam.R;
import com.calberia.huangshan.MyApplication;
import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.utils.HttpUtil;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends Activity implements View.OnClickListener {

	private ImageView changeBack;
	private TextView userName;
	private EditText oldPwd;
	private EditText newPwd;
	private EditText confirmPwd;
	private Button commitBtn;
	private MyHandler myHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);

		setContentView(R.layout.activity_change_pwd);

		initViews();

	}

	private void initViews() {

		changeBack = (ImageView) findViewById(R.id.change_pwd_back);
		userName = (TextView) findViewById(R.id.change_username);
		// When not logged in, the label keeps its layout text and only a toast is shown; the
		// fields stay usable, and the login is checked again on submit.
		boolean isLogin=Preferences.isLogin(this);
		if(isLogin)
		{
			Login mLogin = Preferences.getLogin(this);
			userName.setText(mLogin.getUsername());
		}
		else
		{
			Toast.makeText(ChangePwdActivity.this, "请先登录", Toast.LENGTH_LONG).show();
		}

		oldPwd = (EditText) findViewById(R.id.change_old_pwd);
		newPwd = (EditText) findViewById(R.id.change_new_pwd);
		confirmPwd = (EditText) findViewById(R.id.change_confirm_new_pwd);

		commitBtn = (Button) findViewById(R.id.change_commit);

		changeBack.setOnClickListener(this);
		commitBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_pwd_back:
			finish();
			break;
		case R.id.change_commit:

			String textOldPwd = oldPwd.getText().toString().trim();
			String textNewPwd = newPwd.getText().toString().trim();
			String textConfirmPwd = confirmPwd.getText().toString().trim();

			// The checks run in the order old, new, confirm, and only the first empty field is
			// reported. Whether new and confirm match is not compared here; both are sent.
			if ("".equals(textOldPwd) || textOldPwd == null) {
				Toast.makeText(ChangePwdActivity.this, "原密码不能为空！", Toast.LENGTH_LONG)
						.show();
			} else if ("".equals(textNewPwd) || textNewPwd == null) {
				Toast.makeText(ChangePwdActivity.this, "新密码不能为空！", Toast.LENGTH_LONG)
						.show();
			} else if ("".equals(textConfirmPwd) || textConfirmPwd == null) {
				Toast.makeText(ChangePwdActivity.this, "确认密码不能为空！",
						Toast.LENGTH_LONG).show();
			} else {
				boolean isLogin=Preferences.isLogin(this);
				if(isLogin)
				{
					Login mLogin = Preferences.getLogin(this);
					// The POST carries four form fields: session, old, new and confirm.
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("session", mLogin.getSessionid());
					param.put("old", textOldPwd);
					param.put("new", textNewPwd);
					param.put("confirm", textConfirmPwd);
					// Handler's no-argument constructor binds to the current thread's Looper;
					// since onClick runs on the UI thread, the reply is handled there and may
					// touch views directly.
					myHandler = new MyHandler();
					HttpUtil
							.requestNetForPost(
									"https://api.service.example/api/password_modify.php", param,
									myHandler);
				}
				else
				{
					Toast.makeText(ChangePwdActivity.this, "请先登录", Toast.LENGTH_LONG).show();
				}
			}

			break;

		default:
			break;
		}
	}

	public class MyHandler extends Handler {

		/**
		 * Stays -1 until a reply is parsed. optInt gives 0 when the status key is missing, and 0
		 * takes the failure branch.
		 */
		private int status = -1;
		private String message;

		@Override
		public void handleMessage(Message msg) {
			// msg.obj is used as the response text. Only what == 3 is parsed; null text and other
			// codes are dropped without any message.
			String result = (String) msg.obj;
			LogUtils.i("修改密码的json", result);
			if (result != null) {
				if (msg.what == 3) {
					JSONObject root;
					try {
						root = new JSONObject(result.toString());
						// getString throws JSONException when message is missing, so such a reply
						// is only printed to the log and the user sees nothing.
						message = root.getString("message");
						status = root.optInt("status");
						if (status == 1) {
							Toast.makeText(ChangePwdActivity.this, "密码修改成功，请重新登录！",
									Toast.LENGTH_LONG).show();
							oldPwd.setText("");
							newPwd.setText("");
							confirmPwd.setText("");
							
							
							Intent intent = new Intent(ChangePwdActivity.this,
									LoginActivity.class);
							Bundle mBundle = new Bundle();
							// The extra changeSucess = 123 is only passed on here; LoginActivity
							// decides what it means.
							mBundle.putInt("changeSucess", 123);
							intent.putExtras(mBundle);
							startActivity(intent);
							// Finishing removes this form from the back stack, so going back from
							// the login screen does not return to it.
							finish();

						} else {
							Toast.makeText(ChangePwdActivity.this, message,
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
}
