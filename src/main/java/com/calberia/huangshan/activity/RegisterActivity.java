/*
 * Registers a new account using a phone number, a password and an SMS verification code. Tapping
 * the code link checks only the phone and sends a code request. Tapping the register button runs
 * the full form check and sends the registration. Both checks copy the trimmed input into the
 * string fields, and the request builders read those fields, so a check must run before its
 * request. Replies arrive in onRequestCompleteListener and are routed by request id: 38 for the
 * code and 4 for registration. A successful code reply starts a 61-second timer that keeps the
 * code link disabled until it ends.
 */
package com.calberia.huangshan.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Code;
import com.calberia.huangshan.entity.RegisterEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.ToastUtils;

public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener
,RequestCompleteListener<BaseEntity>{

	private static final String TAG = "RegisterActivity";

	private EditText phone;
	private EditText password;
	private EditText repassword;
	private EditText mCodeEdit;
	private Button regButton;
	private ImageButton goback;

	/**
	 * Trimmed copies of the form input. validate, validate2 or submit refresh them, and getCode
	 * and toReg read them when building request parameters.
	 */
	private String sphone;
	private String sPassword;
	private String sRepassword;
	private String mCode;
	
	private TimeCount mTimer;
	private TextView mGetCodeTv;
	
	private CheckedTextView have_read_chk;
	
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.reg_layout4);
		
		initView();
		initEvents();
	}

	private void initView() {
		
		phone = (EditText) findViewById(R.id.phone);
		password = (EditText) findViewById(R.id.password);
		repassword = (EditText) findViewById(R.id.repassword);
		regButton = (Button) findViewById(R.id.regButton);
		mCodeEdit = (EditText) findViewById(R.id.code_edit);
		mGetCodeTv = (TextView) findViewById(R.id.code_tv);
		
		have_read_chk = (CheckedTextView) findViewById(R.id.have_read_chk);
		// The agreement box starts ticked, and its own listener flips it on each tap.
		have_read_chk.setChecked(true);
		
		have_read_chk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				have_read_chk.toggle();
				
			}
		});
		
		goback = (ImageButton) findViewById(R.id.goback);
		goback.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		
		// 61,000 ms with a 1,000 ms interval gives about one onTick per second for roughly a
		// minute, after which onFinish restores the code link.
		mTimer = new TimeCount(61000,1000);
	}

	private void initEvents(){
		
		mGetCodeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// validate2 stores the phone in sphone, which getCode sends, so it must run first.
				// Only an empty phone is rejected here; the phone format is not checked.
				if(validate2()){
					getCode();
				}
			}
		});
		
		regButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// validate refreshes all four string fields that toReg sends and returns true only
				// when every check passes.
				if(validate()){
					toReg();
				}
			}
		});
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.regButton:
				if(!submit()){
					toReg();
				}
			break;
		}
	}

	/**
	 * Runs the same ordered checks as validate, stops at the first failure with a toast, and
	 * returns true only when all of them pass.
	 */
	private boolean submit() {
		sphone = phone.getText().toString().trim();
		sPassword = password.getText().toString().trim();
		sRepassword = repassword.getText().toString().trim();
		mCode = mCodeEdit.getText().toString().trim();
		boolean result = false;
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
			result =  true;
		}

		return result;
	}
	
	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Null replies and entities that are not a Response are ignored, and unknown request ids
		// fall through to the default case.
		if (entity == null) {
			return;
		}
		if (entity instanceof Response) {
			Response response = (Response) entity;
			switch (whichRequest) {
			case 4:
				handleRegisterBack(response);
				break;
			case 38:
				//获取验证码
				handleGetCodeBack(response);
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
	 * 处理注册接口返回数据
	 * @param response
	 */
	private void handleRegisterBack(Response response){
		
		// The payload is cast to RegisterEntity, and a null payload shows nothing. Status "1"
		// closes the screen, and the server message is toasted either way. Concatenating with an
		// empty string turns a null message into the text null.
		RegisterEntity registerEntity = (RegisterEntity) response.getResult();
		if(registerEntity != null){
			String status = registerEntity.getStatus();
			String msg = registerEntity.getMessage();
			
			if("1".equals(status)){
				finish();
			}
			ToastUtils.displayToast(this, "" + msg);
			LogUtils.i(TAG,"register->"+registerEntity.toString());
		}
	}
	

	/**
	 * 处理获取验证码返回数据
	 * @param response
	 */
	private void handleGetCodeBack(Response response){
		
		// A null payload means the code could not be fetched. Otherwise status "1" disables the
		// code link and starts mTimer, and the server message is toasted whatever the status.
		Code code = (Code) response.getResult();
		if(code == null){
			Toast.makeText(this, "获取验证码失败，请稍候尝试", Toast.LENGTH_SHORT).show();
		}else{
			String status = code.getStatus();
			String msg = code.getMessage();
			
			if("1".equals(status)){
				Toast.makeText(this, "发送成功！", Toast.LENGTH_SHORT).show();
				// The link stays disabled until TimeCount.onFinish enables it again, which blocks
				// repeated code requests during the countdown.
				mGetCodeTv.setEnabled(false);
				mTimer.start();
			}
			ToastUtils.displayToast(this, "" + msg);
			LogUtils.i(TAG,"获取验证码->"+code.getCode());
		}
	}
	
	private void getCode(){
		// Reads sphone as set by validate2, and the reply is routed back under request id 38.
		AjaxParams params = ParamsUtils.getMessageCodeParams(this, sphone);
		RequestUtils requestUtils = new RequestUtils(this,this, 38, params, 1);
		requestUtils.getData();
	}
	
	private void toReg(){
		// Sends the phone, code and password captured by validate, and the reply comes back under
		// request id 4.
		AjaxParams params = ParamsUtils.getRegisterParams(this, sphone, mCode, sPassword);
		RequestUtils requestUtils = new RequestUtils(this,this, 4, params, 2);
		requestUtils.getData();
	}
	
	private boolean validate2(){
		sphone = phone.getText().toString().trim();
		boolean result = false;
		if ("".equals(sphone)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		}else{
			result = true;
		}
		return result;
	}
	
	public boolean validate() {
		sphone = phone.getText().toString().trim();
		sPassword = password.getText().toString().trim();
		sRepassword = repassword.getText().toString().trim();
		mCode = mCodeEdit.getText().toString().trim();

		// Checks run in a fixed order and stop at the first failure: empty phone, empty password,
		// empty confirmation, phone format, password mismatch, then empty code. Focus moves to the
		// field at fault only in the password, confirmation and format cases.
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
			return true;
		}
		return false;
	}
	
	/**
	 * 验证码重新获取倒计时
	 */
	private class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the link's label and enables it, undoing what handleGetCodeBack did after a
			// successful send.
			mGetCodeTv.setText("获取验证码");
			mGetCodeTv.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows the whole seconds left minus one. With 45,300 ms left, 45300 / 1000 is 45 in
			// integer division, so the text reads 44.
			mGetCodeTv.setText(millisUntilFinished / 1000 - 1 + "秒后重新获取");
		}
		
	}
}
