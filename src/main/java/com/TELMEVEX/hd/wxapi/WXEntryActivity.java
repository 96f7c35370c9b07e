/*
 * Finishes a WeChat login after the WeChat app returns here. The SDK hands the result to onResp,
 * which exchanges the authorization code for openid, unionid and access token, and then fetches
 * the user profile with that token. Each HTTP call runs on its own thread through requestUrl and
 * getRequest. The body comes back to mHandler on the main thread, tagged REQUEST_OPENID or
 * REQUEST_USERINFO. The token step fills fields that the profile step reads, so the two must run
 * in that order.
 */
package com.TELMEVEX.hd.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.edu.artexam.R;
import com.edu.artexam.wxapi.WXEntryImpl;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.ToastUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements
		IWXAPIEventHandler {

	private IWXAPI mWXApi;
	private String mCode="";
	/**
	 * Written when the token reply is parsed and read when the profile arrives; they stay null
	 * until the token reply has been handled.
	 */
	private String unionid,openid,access_token;
	/**
	 * Filled in order with app id, app secret and the code taken from the SendAuth response.
	 */
	private String requestUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";
	private String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s";
	private static final int REQUEST_OPENID = 10;
	private static final int REQUEST_USERINFO = 20;
	private String loginName,url;
	/**
	 * Built on the main thread as the activity is constructed, so replies posted from worker
	 * threads run there, where toasts and finish are allowed.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_OPENID:
				// An empty body means getRequest caught an exception or saw a status other than
				// 200.
				if(TextUtils.isEmpty(msg.obj.toString())) {
					ToastUtils.displayToast(WXEntryActivity.this, "拒绝");
				}else{
					try {
						JSONObject json= new JSONObject(msg.obj.toString());
						unionid=json.optString("unionid");
						openid=json.optString("openid");
						access_token=json.optString("access_token");
						String url= String.format(userInfoUrl, access_token,openid);
						// Starts the profile request; its reply comes back through this handler as
						// REQUEST_USERINFO.
						requestUrl(url, REQUEST_USERINFO);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case REQUEST_USERINFO:
				if(!TextUtils.isEmpty(msg.obj.toString())) {
					try {
						LogUtils.i("REQUEST_USERINFO", "REQUEST_USERINFO->"+msg.obj.toString());
						JSONObject json=new JSONObject(msg.obj.toString());
						// Forwards the profile only when a nickname is present; optString yields
						// an empty string for a missing headimgurl.
						if(!json.isNull("nickname")){
							loginName=json.optString("nickname");
							url=json.optString("headimgurl");
							WXEntryImpl.getInstance().sendWxInfo(unionid,openid,"weixin", loginName, url);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
			// Runs for every message, so the activity also finishes after the token reply while
			// the profile request is still running on its thread.
			WXEntryActivity.this.finish();
		}
		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		// Passes the launching intent to the SDK, which calls back onReq or onResp on this
		// activity.
		mWXApi.handleIntent(getIntent(), this);
		SharedPreferences sp= getSharedPreferences("shareFlag", Context.MODE_PRIVATE);
		String flag=sp.getString("wxShare", "");
		// An onshare flag marks a return from sharing; it is reset before closing so that a later
		// login entry is not closed as well.
		if(flag.equals("onshare")){
			sp.edit().putString("wxShare", "").commit();
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED: // 拒绝
			ToastUtils.displayToast(this, "拒绝");
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			ToastUtils.displayToast(this, "取消");
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			// Only auth responses carry a code to exchange; other successful responses just show a
			// success message and close.
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp sResp = (SendAuth.Resp) resp;
				mCode = sResp.code;
				String url= String.format(requestUrl,"YOUR_WX_APP_ID","YOUR_WX_APP_SECRET",mCode);
				LogUtils.i("login", "mCode->"+mCode);
				requestUrl(url, REQUEST_OPENID);
			} else{
				ToastUtils.displayToast(this, R.string.errcode_success);
				finish();
			}
			break;
		}
	}

	private void requestUrl(final String url, final int code) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = getRequest(url);
				Message msg = new Message();
				msg.obj = result;
				msg.what = code;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Returns the body decoded as UTF-8 only for status 200, otherwise an empty string that the
	 * handler reads as failure; the client's connections are shut down on every path.
	 */
	private String getRequest(String url) {
		String get = "";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse mHttpResponse = httpClient.execute(httpGet);
			if (mHttpResponse.getStatusLine().getStatusCode() == 200) {
				get = EntityUtils.toString(mHttpResponse.getEntity(),"utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("getwxRequest", "http error get = " + e.toString());
		}finally{
			httpClient.getConnectionManager().shutdown();
		}
		return get;
	}

}
