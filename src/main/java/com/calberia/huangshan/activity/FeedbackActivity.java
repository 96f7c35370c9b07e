/*
 * Feedback screen. The send button trims the content field, refuses empty input with a toast, and
 * otherwise sends the content plus the optional contact text through RequestUtils. The reply comes
 * back to onRequestCompleteListener, which toasts the server's message and closes the screen only
 * when the status string is "1". Any failure just toasts a fixed message, and the back image
 * closes the screen without sending.
 */
package com.calberia.huangshan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.calberia.huangshan.MyApplication;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.entity.StatusResponse;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.ToastUtils;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseFragmentActivity implements
		View.OnClickListener, RequestCompleteListener<BaseEntity> {
	private EditText mContentEdit;
	private EditText mContactEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise Android throws because
		// content has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		// Registered so that MyApplication.exit() can finish this screen too.
		MyApplication.getInstance().addActivity(this);
		((TextView) findViewById(R.id.title_tv)).setText("意见反馈");
		mContentEdit = (EditText) findViewById(R.id.content_edit);
		mContactEdit = (EditText) findViewById(R.id.contact_edit);
		findViewById(R.id.left_img).setOnClickListener(this);
		findViewById(R.id.send_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.send_btn:
			sendFeedback();
			break;
		}
	}

	/**
	 * 发送反馈，回复作为请求12返回
	 */
	private void sendFeedback() {
		String content = mContentEdit.getText().toString().trim();
		// Whitespace-only input counts as empty because of the trim above.
		if (content.length() == 0) {
			ToastUtils.displayToast(this, "请输入反馈内容");
			return;
		}
		AjaxParams params = ParamsUtils.getFeedbackParams(this, content,
				mContactEdit.getText().toString().trim());
		RequestUtils requestUtils = new RequestUtils(this, this, 12, params, 2);
		requestUtils.getData();
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Anything other than a Response, or a null result, is ignored silently, so the screen
		// stays open and shows no message.
		if (entity != null && entity instanceof Response) {
			StatusResponse statusResponse = (StatusResponse) ((Response) entity).getResult();
			if (statusResponse != null) {
				ToastUtils.displayToast(this, statusResponse.getMessage());
				// Comparing from the literal side keeps a null status from throwing. Any status
				// other than "1" leaves the form filled so the user can send again.
				if ("1".equals(statusResponse.getStatus())) {
					finish();
				}
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		ToastUtils.displayToast(this, "发送失败");
	}
}
