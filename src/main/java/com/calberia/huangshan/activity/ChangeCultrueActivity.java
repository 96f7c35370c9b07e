/*
 * Edits one free-text personal field and sends it to the server as the last, content argument of
 * the person-info request tagged 50. The save button rejects empty text before sending. A
 * successful reply does not touch the stored Login, unlike the area and phone screens, so only the
 * server holds the new value. The caller's callback sits in a static field set by startActivity.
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
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.listener.ActivityToFragment;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;

public class ChangeCultrueActivity extends Activity implements View.OnClickListener, RequestCompleteListener<BaseEntity>{
	
	public EditText NickName;
	public String nickname;
	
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
		Intent intent = new Intent(mContext,ChangeCultrueActivity.class);
		listener=lisen;
		mContext.startActivity(intent);
		
	}
	
	  
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.modify_cultrue_layout);  
        initViews();  
        initData();  
    }  
      
    public void initData(){
    	Preferences.getLogin(ChangeCultrueActivity.this);
    	// nickname is unassigned on a fresh instance, so the field starts blank. The stored Login
    	// read just above does not fill it.
    	NickName.setText(nickname);
    	RightTv.setText("保存");
    	
    }
    
    public void initViews(){
    	NickName = (EditText) findViewById(R.id.nick_name);
    	TitleTv = (TextView) findViewById(R.id.title_tv);
    	BackIm = (ImageView) findViewById(R.id.left_img);
    	RightTv = (TextView) findViewById(R.id.right_tv);
    	RightTv.setOnClickListener(this);
    	BackIm.setOnClickListener(this);
    	TitleTv.setText("个人文化传播力");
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
			// The text is read when save is tapped and is not trimmed before the emptiness check.
			nickname = NickName.getText().toString();
    		if(CommonUtils.isNull(nickname)){
    			ToastUtils.displayToast(ChangeCultrueActivity.this, "请输入您的昵称");
    		}else{
    			ModifyPersonInfo(nickname);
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
			case 50:
				CommonEntity loginEntity = 	(CommonEntity) response.getResult();
				if(loginEntity!=null){
    	    		String status = loginEntity.getStatus();
    	    		String msg = loginEntity.getMessage();
    	    		// Status "1" closes the screen. Any other status only shows the message.
    	    		if(status.equals("1")){
    	    			ToastUtils.displayToast(ChangeCultrueActivity.this, msg);
    	    			finish();
    	    		}else{
    	    			ToastUtils.displayToast(ChangeCultrueActivity.this, msg);
    	    		}
    			}
				break;

			default:
				break;
			}
			
		}
		
	}

	/**
	 * A failed request shows nothing and leaves the screen open for another try.
	 */
	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		
	}
	
private void ModifyPersonInfo(String content){
		
		// The text goes in the content slot. All the others are passed as null.
		AjaxParams params = ParamsUtils.getPersonInfoParams(null, null, null, null, null, null, null, content);
    	// Tag 50 sends the reply to onRequestCompleteListener, the same tag the area and phone
    	// screens use for their own requests.
    	RequestUtils requestUtils = new RequestUtils(ChangeCultrueActivity.this, this, 50, params, 2);
		requestUtils.uploadPhoto();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (listener != null)
			listener.executeResult(0, 0, null);
	}
	
}
