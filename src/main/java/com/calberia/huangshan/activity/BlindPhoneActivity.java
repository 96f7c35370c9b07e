/*
 * Edits the phone number saved for the logged-in user. initData fills the field from the stored
 * Login, and the save button sends any non-empty text as the phone argument of the person-info
 * request tagged 50. When the reply status is "1", the stored Login's phone is replaced with the
 * text that was sent and the screen closes. Any other status only shows the server message. Only
 * emptiness is checked here, not the number's format.
 */
package com.calberia.huangshan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.calberia.huangshan.MyApplication;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.CommonEntity;
import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.listener.ActivityToFragment;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;

public class BlindPhoneActivity extends Activity implements View.OnClickListener, RequestCompleteListener<BaseEntity>{
	
	public EditText PhoneNumber;
	public String phonenumber;
	
	public ImageView BackIm;
	public TextView TitleTv;
	public TextView RightTv;
	
	
	/**
	 * Static and shared by every instance, and replaced on each startActivity call. onDestroy
	 * calls it, when set, with (0, 0, null).
	 */
	public static ActivityToFragment listener;
	/**
	 * The listener is assigned before the launch, so it is already in place when the new
	 * instance's onDestroy runs.
	 */
	public static void startActivity(Context mContext,ActivityToFragment lisen){
		Intent intent = new Intent(mContext,BlindPhoneActivity.class);
		listener=lisen;
		mContext.startActivity(intent);
		
	}
	
	  
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        MyApplication.getInstance().addActivity(BlindPhoneActivity.this);
        setContentView(R.layout.modify_phone_layout);  
        initViews();  
        initData();  
    }  
      
    public void initData(){
    	// With no stored Login, phonenumber stays unassigned on a new instance, so the field
    	// starts blank.
    	Login login = Preferences.getLogin(BlindPhoneActivity.this);
    	if(login!=null){
    		phonenumber = login.getPhone();
    	}
    	PhoneNumber.setText(phonenumber);
    	RightTv.setText("保存");
    	
    }
    
    public void initViews(){
    	PhoneNumber = (EditText) findViewById(R.id.nick_name);
    	TitleTv = (TextView) findViewById(R.id.title_tv);
    	BackIm = (ImageView) findViewById(R.id.left_img);
    	RightTv = (TextView) findViewById(R.id.right_tv);
    	RightTv.setOnClickListener(this);
    	BackIm.setOnClickListener(this);
    	TitleTv.setText("绑定手机号");
    	TitleTv.setVisibility(View.VISIBLE);
    	RightTv.setVisibility(View.VISIBLE);
    	BackIm.setVisibility(View.VISIBLE);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.right_tv:
			// Kept in phonenumber so the success handler stores exactly the text that was sent.
			phonenumber = PhoneNumber.getText().toString();
    		if(CommonUtils.isNull(phonenumber)){
    			ToastUtils.displayToast(BlindPhoneActivity.this, "请输入您的手机号");
    		}else{
    			ModifyPersonInfo(phonenumber);
    		}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onRequestCompleteListener(BaseEntity result, int whichRequest) {
		// A null result or one that is not a Response is ignored, and the screen stays open.
		if (result != null && result instanceof Response) {
			Response response = (Response)result;
			
			switch (whichRequest) {
			// 50 is the tag ModifyPersonInfo passes to RequestUtils.
			case 50:
				CommonEntity loginEntity = 	(CommonEntity) response.getResult();
				if(loginEntity!=null){
    	    		String status = loginEntity.getStatus();
    	    		String msg = loginEntity.getMessage();
    	    		if(status.equals("1")){
    	    			ToastUtils.displayToast(BlindPhoneActivity.this, msg);
    	    			// The stored Login is read again and only its phone is changed, so its
    	    			// other stored values are kept.
    	    			Login sub = Preferences.getLogin(BlindPhoneActivity.this);
    					sub.setPhone(phonenumber);
    					Preferences.storeLogin(BlindPhoneActivity.this, sub);
    	    			finish();
    	    		}else{
    	    			ToastUtils.displayToast(BlindPhoneActivity.this, msg);
    	    		}
    			}
				break;

			default:
				break;
			}
			
		}
		
	}

	/**
	 * A failed request shows nothing and leaves the screen open.
	 */
	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		
	}
	
/**
 * Only the third argument, the phone, is non-null. The reply returns to onRequestCompleteListener
 * under tag 50.
 */
private void ModifyPersonInfo(String phonenumber){
		
		AjaxParams params = ParamsUtils.getPersonInfoParams(null, null, phonenumber, null, null, null, null, null);
    	RequestUtils requestUtils = new RequestUtils(BlindPhoneActivity.this, this, 50, params, 2);
		requestUtils.uploadPhoto();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (listener != null)
			listener.executeResult(0, 0, null);
	}

	
}
