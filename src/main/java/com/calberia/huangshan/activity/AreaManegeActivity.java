/*
 * Lets the user edit an area value and save it to the server. The title-bar save button reads the
 * field, rejects empty text and sends it as the area argument of the person-info request tagged
 * 50. When the reply status is "1", the same text is written into the stored Login as the province
 * and the screen closes. Any other status only shows the server message. The caller's callback
 * lives in a static field set by startActivity.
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

public class AreaManegeActivity extends Activity implements View.OnClickListener, RequestCompleteListener<BaseEntity>{
	
	public EditText Area;
	public String area;
	
	public ImageView BackIm;
	public TextView TitleTv;
	public TextView RightTv;
	
	
	/**
	 * Static, so the callback passed to startActivity is shared by every instance, and each call
	 * replaces it. onDestroy calls it, when set, with (0, 0, null) however the screen closes.
	 */
	public static ActivityToFragment listener;
	/**
	 * The listener is assigned before the launch, so it is already in place when the new
	 * instance's onDestroy runs.
	 */
	public static void startActivity(Context mContext,ActivityToFragment lisen){
		Intent intent = new Intent(mContext,AreaManegeActivity.class);
		listener=lisen;
		mContext.startActivity(intent);
		
	}
	
	  
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.modify_area_layout);  
        initViews();  
        initData();  
    }  
      
    public void initData(){
    	Preferences.getLogin(AreaManegeActivity.this);
    	// On a fresh instance area has not been assigned yet, so the field shows no earlier value.
    	Area.setText(area);
    	RightTv.setText("保存");
    	
    }
    
    /**
     * Must run before initData, which writes into the views looked up here.
     */
    public void initViews(){
    	Area = (EditText) findViewById(R.id.nick_name);
    	TitleTv = (TextView) findViewById(R.id.title_tv);
    	BackIm = (ImageView) findViewById(R.id.left_img);
    	RightTv = (TextView) findViewById(R.id.right_tv);
    	RightTv.setOnClickListener(this);
    	BackIm.setOnClickListener(this);
    	TitleTv.setText("修改地区");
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
			// Kept in area so the success handler writes the same text into the stored Login. Only
			// emptiness is checked before sending.
			area = Area.getText().toString();
    		if(CommonUtils.isNull(area)){
    			ToastUtils.displayToast(AreaManegeActivity.this, "请输入您的所在地区");
    		}else{
    			ModifyPersonInfo(area);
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
			// 50 is the tag ModifyPersonInfo passes to RequestUtils, so this branch handles only
			// the area update.
			case 50:
				CommonEntity loginEntity = 	(CommonEntity) response.getResult();
				if(loginEntity!=null){
    	    		String status = loginEntity.getStatus();
    	    		String msg = loginEntity.getMessage();
    	    		if(status.equals("1")){
    	    			ToastUtils.displayToast(AreaManegeActivity.this, msg);
    	    			// The stored Login is read again and only its province is changed before
    	    			// it is saved back, so its other stored values are kept.
    	    			Login sub = Preferences.getLogin(AreaManegeActivity.this);
    					sub.setProvince(area);
    					Preferences.storeLogin(AreaManegeActivity.this, sub);
    	    			finish();
    	    		}else{
    	    			ToastUtils.displayToast(AreaManegeActivity.this, msg);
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
	
	/**
	 * Only the fifth argument, area, is non-null. The request goes out through uploadPhoto with
	 * tag 50, and its reply comes back to onRequestCompleteListener.
	 */
	private void ModifyPersonInfo(String area){
		AjaxParams params = ParamsUtils.getPersonInfoParams(null, null, null, null, area, null, null, null);
    	RequestUtils requestUtils = new RequestUtils(AreaManegeActivity.this, this, 50, params, 2);
		requestUtils.uploadPhoto();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (listener != null)
			listener.executeResult(0, 0, null);
	}

	
}
