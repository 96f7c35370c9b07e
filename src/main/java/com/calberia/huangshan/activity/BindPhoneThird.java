/*
 * Binds a phone number to a third-party login account. startActivity stores the account's openid,
 * name, avatar and platform in static fields, and the screen then asks for a phone number and an
 * SMS code. The code button validates the phone and sends request 38. A status "1" reply starts a
 * 61-second countdown that keeps the button disabled. The register button validates both fields
 * and sends request 52 with the static account data. A non-"0" reply that carries a Login saves it
 * with the third-party avatar and opens MainActivity. Each reply reaches onRequestCompleteListener
 * and is sorted by its tag.
 */
package com.calberia.huangshan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.calberia.huangshan.MyApplication;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Code;
import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.entity.LoginEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.listener.ActivityToFragment;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;

@SuppressLint("ShowToast")
public class BindPhoneThird extends Activity implements View.OnClickListener,RequestCompleteListener<BaseEntity>  {
	
	 private TextView CodeTimeButton;  
	 private Button ConfirmButton;  
	 private TimerCount TimeCount;  
	 
	 private EditText PhoneNumber; 
	 private String Tel;
	 
	 private EditText mCode;
	 private String verificationCode;
	 /**
	  * Holds the context that launched this screen, not this activity. The code-request toasts in
	  * handleGetCodeBack are shown through it.
	  */
	 private static Context mContext;
	 
	 
	 /**
	  * These four are filled by startActivity and read by toRegthird. Being static, they keep
	  * their values across instances until the next launch.
	  */
	 public static String openid = "";
	 public static String username = "";
	 public static String avatar = "";
	 public static String fromplat = "";
	   
	 
	/**
	 * Every static field is assigned before the intent is started, because the new instance reads
	 * them only later, when registering.
	 */
	public static void startActivity(Context context, ActivityToFragment lisen,String name,String pic_path,String openid,String plat_from){
		Intent intent = new Intent(context, BindPhoneThird.class);
		BindPhoneThird.username = name;
		BindPhoneThird.openid = openid;
		BindPhoneThird.avatar = pic_path;
		fromplat = plat_from;
		mContext = context;
		listener = lisen;
		context.startActivity(intent);
	}
	
	
	SharedPreferences prefs;
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        MyApplication.getInstance().addActivity(BindPhoneThird.this);
        setContentView(R.layout.bind_phone_layout);  
        initViews();  
    }  
      
    public void initViews(){  
        PhoneNumber = (EditText) findViewById(R.id.phone);
        mCode = (EditText) findViewById(R.id.code_edit);
        
        CodeTimeButton = (TextView) findViewById(R.id.code_tv);  
        ConfirmButton = (Button) findViewById(R.id.regButton);
          
        // A total of 61000 ms with a 1000 ms interval makes the label count down in whole seconds
        // before onFinish restores the button.
        TimeCount = new TimerCount(61000, 1000);
        initEvents();  
    }  
    
  //请求网络获得验证码
	private void getCode() {
	    // Tag 38 sends the reply to handleGetCodeBack. Tel must already hold the number checked by
	    // valid(false).
	    AjaxParams params = ParamsUtils.getMessageCodeParams(this, Tel);
	    RequestUtils requestUtils=new RequestUtils(this, this, 38,params,1);
	    requestUtils.getData();
	}
	
	//快速注册第三方登录
	private void toRegthird() {
		// Tel and verificationCode were just refreshed by valid(true) in onClick.
		AjaxParams params = ParamsUtils.getThirdRegister(this, openid, username, avatar, fromplat, Tel, verificationCode);
	    // Tag 52 sends the reply to handleRegisterBack.
	    RequestUtils requestUtils=new RequestUtils(this, this, 52,params,2);
	    requestUtils.getData();
	}
    
	
	
	@Override
	public void onClick(View v) {       
		switch (v.getId()) {
		case R.id.regButton:
			// valid(true) also requires a non-empty code.
			if (valid(true)) {
				toRegthird();
			}
			break;

		case R.id.code_tv:
			if (valid(false)) {
				// Disabled before the request is sent, so repeated taps do not send more code
				// requests. A failed request or TimerCount.onFinish enables it again.
				CodeTimeButton.setEnabled(false);
				getCode();
			}
			break;
		default:
			break;
		}

	}

	  
    public void initEvents(){  
        CodeTimeButton.setOnClickListener(this);  
        ConfirmButton.setOnClickListener(this);  
    }  
      
    
	/* 定义一个倒计时的内部类 */
	public class TimerCount extends CountDownTimer {
		public TimerCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			CodeTimeButton.setText("获取验证码");
			CodeTimeButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, so 45500 ms left shows 45.
			CodeTimeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}
	
	/**
	 * Set by startActivity and shared by every instance.
	 */
	static ActivityToFragment listener;


	@Override
	public void onRequestCompleteListener(BaseEntity result, int whichRequest) {
		if (result != null && result instanceof Response) {
			Response response = (Response) result;

			switch (whichRequest) {
			case 38:
				handleGetCodeBack(response);
				break;
			case 52:
				handleRegisterBack(response);
			default:
				break;
			}

		}

	}
	//快速注册第三方返回
	private void handleRegisterBack(Response response) {
		// The result is cast to LoginEntity. A reply without a Login only shows the server
		// message.
		LoginEntity registerEntity = (LoginEntity) response.getResult();
		LogUtils.i("三方登录测试返回--->", String.valueOf(registerEntity));
		if (registerEntity != null) {
			Login login = registerEntity.getResult();
		    if(login==null){
		    	ToastUtils.displayToast(BindPhoneThird.this, registerEntity.getMessage());
		    }else{
		    String status = registerEntity.getStatus();
			// Only the exact status "0" is treated as a refusal. Any other status, including null,
			// takes the success path.
			if ("0".equals(status)) {
				ToastUtils.displayToast(this, registerEntity.getMessage());
			} else {
				String msg = registerEntity.getMessage();
				// The avatar from the third-party account replaces whatever avatar the server
				// returned.
				login.setAvatar(avatar);
				// session is copied into sessionid only when present, so a missing session leaves
				// sessionid as the server sent it.
				if (login.getSession() != null) {
					login.setSessionid(login.getSession());
				}
				ToastUtils.displayToast(this, msg);
				Preferences.storeLogin(this, login);
				Intent intent = new Intent(BindPhoneThird.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		    }
		}
	}

	//获取验证码返回
	private void handleGetCodeBack(Response response) {
		Code codeEntity = (Code) response.getResult();
		// The button is enabled at once so the user can retry. On a status "1" reply it is
		// disabled again just below while the countdown runs.
		CodeTimeButton.setEnabled(true);
		
		if (codeEntity == null) {
			Toast.makeText(mContext, "获取验证码失败，请稍候尝试", Toast.LENGTH_SHORT).show();
		}
		else {
			String status = codeEntity.getStatus();
			String msg = codeEntity.getMessage();
			if ("1".equals(status)) {
				Toast.makeText(mContext, "发送成功！", Toast.LENGTH_SHORT).show();
				CodeTimeButton.setEnabled(false);
				TimeCount.start();
			}
			// The server message is shown for every status. Adding "" turns a null message into
			// the text "null" rather than passing null.
			ToastUtils.displayToast(this, msg+"");
		}
	}


	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		// Any failed request, including a registration failure, enables the code button again.
		CodeTimeButton.setEnabled(true);
	}
	
	/**
	 * As a side effect, this reads both fields into Tel and verificationCode. The code is required
	 * only when submit is true. It shows one toast for the first failing check and returns false.
	 */
	public boolean valid(boolean submit) {
		boolean valid = false;
		Tel = PhoneNumber.getText().toString().trim();
		verificationCode = mCode.getText().toString().trim();
		System.out.println("进入判断");
		// An empty phone is reported before the format check, so the format message only appears
		// for non-empty input.
		if (Tel.length() == 0) {
			ToastUtils.displayToast(this, "请输入您的手机号");
		} else if (!CommonUtils.isMobileNO(Tel)) {
			ToastUtils.displayToast(this, "手机号码格式不正确");
		} else if (submit && verificationCode.length() == 0) {
			ToastUtils.displayToast(this, "请输入验证码");
		} else {
			valid = true;
		}
		return valid;
	}
	
}
