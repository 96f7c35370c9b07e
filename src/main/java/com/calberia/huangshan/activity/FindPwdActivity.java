/*
 * Lets a user reset a password by phone. The code label asks the server for a verification code
 * for the entered number, and the submit button sends the number, the code and the new password.
 * Both click handlers first run a validator that copies the trimmed inputs into the string fields.
 * The request methods then send those fields, so a validator must run before each request. Replies
 * arrive in onRequestCompleteListener, which routes request codes 38 and 39 to their handlers. A
 * successful code request disables the label and starts a TimeCount that re-enables it when it
 * runs out.
 */
package com.calberia.huangshan.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Code;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.ToastUtils;

public class FindPwdActivity extends BaseFragmentActivity implements
		RequestCompleteListener<BaseEntity> {
	private static final String TAG = "FindPwdActivity";
	private EditText phone;
	private EditText password;
	private EditText repassword;
	private Button regButton;
	/**
	 * Filled by validate or validate2 from the trimmed inputs and read by getCode and toFindPwd.
	 * They keep whatever the last validation read, even when that validation failed.
	 */
	private String sphone;
	private String sPassword;
	private String sRepassword;
	private EditText mCodeEdit;
	private TextView mGetCodeTv;
	private String mCode;
	private TimeCount mTimer;
	SharedPreferences prefs;
	private ImageButton goback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		initView();
	}

	private void initView() {
		phone = (EditText) findViewById(R.id.phone);
		password = (EditText) findViewById(R.id.password);
		repassword = (EditText) findViewById(R.id.repassword);
		regButton = (Button) findViewById(R.id.regButton);
		mCodeEdit = (EditText) findViewById(R.id.code_edit);
		mGetCodeTv = (TextView) findViewById(R.id.code_tv);
		
		goback = (ImageButton) findViewById(R.id.goback);
		goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				FindPwdActivity.this.finish();
			}
		});
		// Runs 61 seconds with one tick per second. Because onTick subtracts one, the label counts
		// down from 60 to 0 before onFinish restores it.
		mTimer = new TimeCount(61* 1000, 1000);
		initEvents();

	}

	private void initEvents() {
		mGetCodeTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validate2()) {
					getCode();
				}
			}
		});
		regButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validate()) {
					toFindPwd();
				}
			}
		});

	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Null or non-Response entities are ignored. The request codes match the ones getCode (38)
		// and toFindPwd (39) pass to RequestUtils.
		if (entity != null && entity instanceof Response) {
			Response response = (Response) entity;
			switch (whichRequest) {
			case 38:
				// 获取验证码返回
				handleGetCodeBack(response);
				break;
			case 39:
				handleFindPwdBack(response);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {

	}
	/**
	 * 密码重置处理
	 * @param response
	 */
	private void handleFindPwdBack(Response response) {
		if (response != null) {
			LogUtils.i("密码重置返回JSON", response.toString());
			String status = response.getStatus();
			String msg = response.getMessage();
			LogUtils.i(TAG, "status" + status + ",msg" + msg);
			ToastUtils.displayToast(FindPwdActivity.this, msg+"");
			// Only status "1" closes the screen. On any other status the user stays here, with the
			// server's message already shown in the toast above.
			if ("1".equals(status)) {
				finish();
			}
		}

	}
	/**
	 * 获取验证码处理
	 * @param response
	 */
	private void handleGetCodeBack(Response response) {
		// The result is cast to Code. A null result shows a generic failure toast and leaves the
		// label enabled, so the user can tap it again at once.
		Code codeEntity=(Code) response.getResult();
		if (codeEntity == null) {
			Toast.makeText(FindPwdActivity.this, "获取验证码失败，请稍候尝试", Toast.LENGTH_SHORT)
					.show();
			return;
		}else{
				String status = codeEntity.getStatus();
				String msg = codeEntity.getMessage();
			  // On status "1" the label is disabled until the timer finishes, so repeated taps
			  // cannot request more codes. The server message toast below is shown in every case,
			  // after the success toast.
			  if("1".equals(status)){
				  Toast.makeText(FindPwdActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
				  mGetCodeTv.setEnabled(false);
				  //获取验证码成功,倒计时显示60秒再重新获取
				  mTimer.start();
			  }
				ToastUtils.displayToast(FindPwdActivity.this, msg+"");
			 LogUtils.i(TAG, "获取验证码->"+codeEntity.getCode());
		}
	}
	/**
	 * 获取验证码
	 */
	private void getCode() {
		AjaxParams params = ParamsUtils.getMessageCodeParams(this, sphone);
		RequestUtils requestUtils = new RequestUtils(this, FindPwdActivity.this,
				38, params,
				1);
		requestUtils.getData();
	}
	/**
	 * 提交找回密码
	 */
	private void toFindPwd() {
		AjaxParams params = ParamsUtils.getPwdParams(this, sphone, mCode,
				sPassword);
		RequestUtils requestUtils = new RequestUtils(this, FindPwdActivity.this,
				39, params,
				1);
		requestUtils.getData();
	}

	/**
	 * Requires only a non-empty phone number before a code is requested. It also reads both
	 * password fields, though getCode sends only sphone.
	 */
	private boolean validate2() {
		boolean Validate = false;
		sphone = phone.getText().toString().trim();
		sPassword = password.getText().toString().trim();
		sRepassword = repassword.getText().toString().trim();
		if ("".equals(sphone)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else
			Validate = true;
		return Validate;
	}

	/**
	 * Checks run in a fixed order and only the first failure is reported. For example, an empty
	 * password is reported before a malformed phone number. Focus moves to the password,
	 * confirmation or phone field when that field's check fails. Only a true result lets the click
	 * handler call toFindPwd.
	 */
	public boolean validate() {
		boolean Validate = false;
		sphone = phone.getText().toString().trim();
		sPassword = password.getText().toString().trim();
		sRepassword = repassword.getText().toString().trim();
		mCode = mCodeEdit.getText().toString().trim();
		if ("".equals(sphone)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(sPassword)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			password.requestFocus();
		} else if ("".equals(sRepassword)) {
			Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
			repassword.requestFocus();
		} else if (!CommonUtils.isMobileNO(sphone)) {
			Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			phone.requestFocus();
		} else if (!sPassword.equals(sRepassword)) {
			Toast.makeText(this, "密码与确认密码不一致", Toast.LENGTH_SHORT).show();
		} else if ("".equals(mCode)) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			Validate = true;
		}

		return Validate;

	}
	 /**
     * 倒计时，用于显示60秒验证码
     *
     */
	private class TimeCount extends CountDownTimer {   
        public TimeCount(long millisInFuture, long countDownInterval) {   
            super(millisInFuture, countDownInterval);
        }   
           
        //计时完毕时触发
        @Override  
        public void onFinish() {
        	// Puts back the original label text and re-enables it so another code can be
        	// requested.
        	mGetCodeTv.setText("获取验证码");
        	mGetCodeTv.setEnabled(true);
        }   
          
        //计时过程显示  
        @Override  
        public void onTick(long millisUntilFinished) {  
        	// The cast applies to millisUntilFinished before the division. With 61000 ms left the
        	// label shows 60, and with 1500 ms left it shows 0.
        	mGetCodeTv.setText((int)millisUntilFinished / 1000-1 +"秒后重新获取");
        }   
    }   
}
