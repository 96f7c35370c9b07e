package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Stand-in for Umeng's WeChat callback screen: it hands the reply WeChat starts it with to the
 * WeChat API (which calls onResp) and closes; the share service stand-in keeps no share state.
 */
public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * Ignores the reply, where Umeng's screen passes it on to its share and sign-in handlers.
	 */
	@Override
	public void onResp(BaseResp resp) {
	}
}
