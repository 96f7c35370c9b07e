/*
 * Shows one news item's content page in a WebView, with a bottom bar for commenting, favouriting
 * and sharing. onCreate reads the NewsEntity and flags from the launching Intent, makes the
 * content URL absolute, configures the WebView and loads the page, then asks the server whether
 * the item is already favourited; that reply reaches MyHandler and sets the favourite icon. The
 * page calls shareData through the "share" JavaScript bridge, which fills mShareItem and globalid,
 * and both comment and collect send that globalid. Comment and collect requests go through
 * RequestUtils with request codes 22 and 23, and onRequestCompleteListener routes each Response
 * back by that code.
 */
package com.calberia.huangshan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.entity.ShareItem;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.share.ShareUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.GsonUtils;
import com.calberia.huangshan.utils.HttpUtil;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseFragmentActivity implements View.OnClickListener,RequestCompleteListener<BaseEntity>{

	private static final String TAG = "NewsDetailActivity";
	private WebView webview = null;
	private ImageView news_detail_back;
	
	/**
	 * Handles the reply of the has-collected request. Only messages with what == 3 and a non-null
	 * obj are parsed. A status of 1 shows the filled favor2 icon, and any other status shows
	 * favor. A JSON error is printed and leaves the icon unchanged.
	 */
	public class MyHandler extends Handler {

		private String message;
		private int status;

		{
			// Holds -1 until a reply has been parsed.
			status = -1;
		}

		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			LogUtils.i("是否收藏返回的json", result);
			if (null != result && msg.what == 3) {
				JSONObject root = null;
				try {
					root = new JSONObject(result.toString());
					message = root.getString("message");
					// optInt yields 0 when "status" is absent, so that case falls to the plain
					// icon.
					status = root.optInt("status");
					if(status==1){
						btn_favor.setImageResource(R.drawable.favor2);
					}else{
						btn_favor.setImageResource(R.drawable.favor);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}
	
	private ImageView news_detail_refresh;
	private ShareItem mShareItem;
	private MyHandler myHandler;
	private TextView news_detail_top_title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_detail);
		// If the extra is missing, newsBean stays null, url stays "" and the "no content" toast
		// branch below is taken.
		newsBean = (NewsEntity) getIntent().getSerializableExtra("newsBean");
		type = getIntent().getStringExtra("type");
		channelid = getIntent().getStringExtra("channelid");
		flag = getIntent().getStringExtra("flag");
		// Normalised to "" so the later flag.equals calls in startVideo and stopMusic never see
		// null.
		if(flag==null){
			flag="";
		}
		news_detail_back = (ImageView) findViewById(R.id.news_detail_back);
		news_detail_top_title = (TextView) findViewById(R.id.news_detail_top_title);
		news_detail_refresh = (ImageView) findViewById(R.id.news_detail_refresh);
		
		comment = (EditText) findViewById(R.id.comment);
		btn_favor = (ImageView) findViewById(R.id.btn_favor);
		btn_comment = (ImageView) findViewById(R.id.btn_comment);
		btn_share = (ImageView) findViewById(R.id.btn_share);
		
		btn_favor.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		// Moves initial focus to the title, so the comment box does not hold focus when the screen
		// opens.
		news_detail_top_title.requestFocus();
		
		comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the IME send action is handled. The keyboard is hidden first, and blank or
				// whitespace-only text is not sent. The field is cleared and unfocused on every
				// send, including when the user is not logged in. Returning false lets the
				// editor's default handling run too.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					if (!comment.getText().toString().trim().equals("")) {
						String content = comment.getText().toString();
						boolean isLogin = Preferences.isLogin(NewsDetailActivity.this);
						if (isLogin) {
							comment(content);
						} else {
							ToastUtils.displayToast(NewsDetailActivity.this, "请先登录");
							// invoke opens LoginActivity so the user can sign in before trying
							// again.
							invoke();
						}
					}
					comment.setText("");
					comment.clearFocus();
					
				}
				return false;
			}
		});
		loadingView = findViewById(R.id.loadingView);
		webview = (WebView) findViewById(R.id.news_detail_webview);
		if(null!=newsBean){
			url = newsBean.getContentUrl();
			 preview = newsBean.getPhoto();
			 share_title = newsBean.getTitle();
			 share_content = newsBean.getSummary();
			 share_image = newsBean.getPhoto();
		}
		// A relative content path gets the site base address prepended, so by the end of onCreate
		// a non-empty url always starts with "http".
		if(!url.equals("")){
			if(!url.startsWith("http")){
				url= "http://www.exam-portal.example/"+url;
			}
			// Settings, clients and JavaScript bridges must be in place before loadUrl, so the
			// first page already runs with them.
			setAttribute();

			webview.loadUrl(url);
		}else{
			loadingView.setVisibility(View.GONE);
			Toast.makeText(NewsDetailActivity.this, "无内容详情！",Toast.LENGTH_SHORT).show();
		}
		
		news_detail_top_title.setText("内容详情");
		news_detail_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				stopMusic();
				finish();
			}

			
		});
		news_detail_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!"".equals(url)){
					if(!url.startsWith("http")){
						url="http://php.exam-portal.example/"+url;
					}
					// Blanks the page first, then mHandler reloads url 500 ms later, giving a
					// visible refresh.
					webview.loadUrl("");
					mHandler.sendEmptyMessageDelayed(0, 500);
				}
			}
		});
		
		isFavour();

	}

	/**
	 * Runs only for a logged-in user. It posts the session id and the item's content id, and
	 * HttpUtil delivers the reply to a fresh MyHandler.
	 */
	private void isFavour() {
		Login login = Preferences.getLogin(this);
		boolean isLogin = Preferences.isLogin(this);
		LogUtils.i("isLogin---->", isLogin+"");
		if (isLogin) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("session", login.getSessionid());
			param.put("id", newsBean.getContentID());
			myHandler = new MyHandler();
			HttpUtil.requestNetForPost(
					"https://php.exam-portal.example/api/has_collect.php", param,
					myHandler);
		}

	}

	/**
	 * Any message reloads the current url. The refresh button uses it through a delayed message 0.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			webview.loadUrl(url);

		};

	};

	ImageView btn_comment;

	ImageView btn_share;

	ImageView btn_favor;

	EditText comment;

	private NewsEntity newsBean=null;
	String url = "";
	String preview = "";
	String type;
	String channelid;
	String share_title;
	String share_content;
	String share_image;
	String flag = "";
	private View loadingView;
	/**
	 * Set only by shareData when the page calls the bridge, and null until then.
	 */
	private String globalid;
	/**
	 * Posts the comment with request code 22, the session, user id and globalid. The reply arrives
	 * in onRequestCompleteListener, and no loading dialog is shown.
	 */
	private void comment(String content) {
		Login login = Preferences.getLogin(this);
		AjaxParams param = new AjaxParams();

		param.put("session", login.getSessionid());
		param.put("title", newsBean.getTitle());
		param.put("userid", login.getId());
		param.put("content", content);
		param.put("globalid", globalid);
		param.put("style", "3");
		LogUtils.i("NewsDetailActivitynihao", ""+param);

		RequestUtils requestUtils = new RequestUtils(this, this, 22, param,
				2);
		requestUtils.setShowDialog(false);
		requestUtils.getData();
		LogUtils.i(TAG, "跟帖->" + content);
	}

	/**
	 * Enables JavaScript, disables caching, installs the navigation and progress clients and
	 * registers both bridges. The second setLayoutAlgorithm call replaces the first, so
	 * NARROW_COLUMNS is the one in effect.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void setAttribute() {
		/** 设置WebView属性，能够执行Javascript脚本 */
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);

		/** 设置排版方式 */
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);

		/** 设置渲染优先级 */
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		/** 支持插件 */
		settings.setPluginState(WebSettings.PluginState.ON);

		/** 不使用缓存 */
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);	
		
		JavaScriptInterface jsInterface = new JavaScriptInterface();
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links that CommonUtils.openOutside handles, judged against the page's own url,
				// are consumed here. All others load in this same WebView, so they join its
				// history and the back key can return through them.
				if (CommonUtils.openOutside(NewsDetailActivity.this, NewsDetailActivity.this.url, url)) {
					return true;
				}
				/* 本站的链接保持在当前页面 */
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LogUtils.i("onPageStarted", url);		
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view,CustomViewCallback callback) {}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Activity.setProgress expects 0 to 10000, so the percentage is scaled by 100; for
				// example, 45 becomes 4500.
				NewsDetailActivity.this.setProgress(newProgress*100);
				// The loading overlay is hidden at 80 percent rather than waiting for a full load.
				if (newProgress>=80) {
					loadingView.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, JsResult result) {
				LogUtils.i("resu.......", "js result->" + message);
				
				return super.onJsAlert(view, url, message, result);
			}
		});
		// "JSInterface" exposes startVideo to the page, while "share" exposes this activity's
		// annotated methods, namely shareData.
		webview.addJavascriptInterface(jsInterface, "JSInterface");
		webview.addJavascriptInterface(this, "share");
	}

	/**
	 * Called from page script. Video requests are ignored for items opened with flag "music".
	 */
	public class JavaScriptInterface {
		@JavascriptInterface
		public void startVideo(String videoAddress) {
			if(!flag.equals("music")){
				playVideo(videoAddress);
			}
		}
	}

	/**
	 * Bridge calls arrive on a WebView background thread. Null, empty or non-JSON data is ignored;
	 * otherwise mShareItem and globalid are replaced by the page's values.
	 */
	@JavascriptInterface
	public void shareData(String data) {
		LogUtils.i("from js", "data->" + data);
		if (!CommonUtils.isNull(data)) {
			
			if (CommonUtils.isJsonFormat(data)) {
				mShareItem = GsonUtils.getInstance().fromJson(data,ShareItem.class);
				globalid = mShareItem.getGlobalid();
				LogUtils.i("NewsDetailActivity", "mshareItem->" + mShareItem);
			}
		}
	}

	/**
	 * The comment list opens with globalid as "itemid", and favouriting requires a login first.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_comment:
			Intent intent = new Intent(NewsDetailActivity.this, CommentListActivity.class);
			intent.putExtra("itemid", globalid);
			startActivity(intent);
			break;
		case R.id.btn_favor:
			boolean isLogin = Preferences.isLogin(NewsDetailActivity.this);
			if (isLogin) {
				collect();
			} else {
				ToastUtils.displayToast(NewsDetailActivity.this, "请先登录");
				invoke();
			}
			break;
		case R.id.btn_share:
			doShare();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a favourite request with code 23. Both "id" and "globalid" carry globalid, and "url"
	 * takes the absolute page url field.
	 */
	private void collect() {
		Login login = Preferences.getLogin(this);

		
		AjaxParams param = new AjaxParams();
		param.put("session", login.getSessionid());
		param.put("title", newsBean.getTitle());
		param.put("id", globalid);
		param.put("globalid", globalid);
		param.put("url", url);
		param.put("type", "1");
		param.put("style", "3");

		String url = newsBean.getContentUrl();
		if (!url.startsWith("http")) {
			url = "http://php.exam-portal.example/" + url;
		}
		RequestUtils requestUtils = new RequestUtils(NewsDetailActivity.this, NewsDetailActivity.this, 23, param,
				2);

		requestUtils.setShowDialog(false);
		requestUtils.getData();
	}

	void invoke() {
		CommonUtils.launchActivity(this, LoginActivity.class);
	}

	/**
	 * 播放Video
	 * 
	 * @param videoAddress
	 *            视频地址
	 */
	@SuppressLint("NewApi")
	private void playVideo(String videoAddress) {
		// An empty address is ignored. On API 20 and later CommonUtils.startVideo plays it; older
		// devices get VideoViewPlayingActivity with the address as Intent data.
		if (!CommonUtils.isNull(videoAddress)) {
			int apiVersion = Build.VERSION.SDK_INT;
			LogUtils.i(TAG, "videoAddress->" + videoAddress);
			LogUtils.i(TAG, "apiVersion->" + apiVersion);

			if (apiVersion >= Build.VERSION_CODES.KITKAT_WATCH) {
				CommonUtils.startVideo(this, videoAddress);
			} else {
				/* 用VideoView播放视频 */
				Intent intent = new Intent(this, VideoViewPlayingActivity.class);
				intent.setData(Uri.parse(videoAddress));
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopMusic();
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Acts only for music items while audio is playing. Loading an empty URL replaces the page,
	 * which stops its sound.
	 */
	private void stopMusic() {
		AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);  
		if(am.isMusicActive()&&flag.equals("music")){
			webview.loadUrl("");
		}
	}
	/**
	 * Prefers the page-supplied mShareItem, with a blank summary replaced by two spaces. Without
	 * it, the title, summary and photo taken from newsBean and the page url are shared.
	 */
	private void doShare() {
		// 分享，根据mShareItem的内容
		ShareUtils shareUtils = new ShareUtils(NewsDetailActivity.this);
		if (mShareItem != null && CommonUtils.isNull(mShareItem.getSummary())) {
			LogUtils.i(TAG, "share_content->" + share_content);
			mShareItem.setSummary("  ");	
		}
		if (mShareItem != null) {
			shareUtils.setParams(mShareItem.getTitle(),
					mShareItem.getSummary(), mShareItem.getImage(),
					mShareItem.getUrl());
		} else {
			shareUtils.setParams(share_title, share_content, share_image,
					url);
			LogUtils.i(TAG, "share_title->" + share_title);
			LogUtils.i(TAG, "share_content->" + share_content);
			LogUtils.i(TAG, "share_image->" + share_image);
			LogUtils.i(TAG, "url->" + url);
		}
		shareUtils.shareWindow();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the SSO handler registered for this requestCode, so share-login
		// flows started from the share window can complete.
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		/** SSO授权回调 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Only Response entities are handled: code 22 goes to the comment callback and 23 to the
		// favourite callback.
		if (null != entity && entity instanceof Response) {
			Response response = (Response) entity;
			switch (whichRequest) {
			case 22:
				commentBack(response);
				break;
			case 23:
				collectBack(response);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Failed requests produce no feedback.
	 */
	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		
	}
	

	/**评论请求回调*/
	private void commentBack(Response resp) {
		if (null != resp) {
			String status = resp.getStatus();
			String msg = resp.getMessage();
			ToastUtils.displayToast(this, msg + "");
		}
	}
	
	/**收藏请求回调*/
	private void collectBack(Response resp) {
		if (null != resp) {
			String status = resp.getStatus();
			String msg = resp.getMessage();
			LogUtils.i("测试收藏返回msg", msg);
			// Only status "1" switches to the filled icon. Any other status leaves it unchanged,
			// but the server message is still shown.
			if ("1".equals(status)) {
				btn_favor.setImageResource(R.drawable.favor2);
			}
			ToastUtils.displayToast(this, msg + "");
		}
	}
}
