/*
 * Shows one content item's web page in a WebView and lets a logged-in user favourite it, comment
 * on it, share it or open its comment list. onCreate reads a LunboEntity and flags from the
 * launching Intent, makes the page address absolute, configures the WebView and loads it. The page
 * then calls shareData through the "share" JavaScript bridge; that sets itemid and starts the
 * has-collected lookup, whose reply MyHandler turns into the favour icon. Favour and comment
 * requests go through RequestUtils with request codes 23 and 22 and return through
 * onRequestCompleteListener. When flag is "music", video starts are ignored and leaving the screen
 * blanks the WebView to stop its audio.
 */
package com.calberia.huangshan.activity;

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
import com.calberia.huangshan.entity.LunboEntity;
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

/**
 * Acts as its own click listener for the three bottom buttons and as the RequestUtils callback for
 * both of its POST requests.
 */
public class ToolDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, RequestCompleteListener<BaseEntity> {
	private static final String TAG = "NewsDetailActivity";

	ImageView btn_favor;
	ImageView btn_share;
	ImageView btn_comment;
	String type;
	String channelid;
	EditText comment;
	/**
	 * Content id, assigned only in shareData, so it stays null until the page has reported its
	 * share data.
	 */
	String itemid;

	String share_title;
	String share_content;
	String share_image;
	private View loadingView;
	private ShareItem mShareItem;

	private ImageView news_detail_back;
	private WebView webview = null;
	private TextView news_detail_top_title;
	private ImageView news_detail_refresh;
	private LunboEntity newsBean = null;// 本activity传递过来的bean对象
	/**
	 * Page address, set from the bean in onCreate and made absolute there; the refresh handler,
	 * mHandler and the fallback share all read it.
	 */
	String url = "";
	String preview = "";// 本activity传递过来的bean对象---图片
	/**
	 * Normalised from null to empty just below, so the later equals calls never throw; the value
	 * "music" disables video and enables stopMusic.
	 */
	String flag = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.news_detail);

		newsBean = (LunboEntity) getIntent().getSerializableExtra("lunbo");// 接收到的bean对象
		type = getIntent().getStringExtra("type");
		channelid = getIntent().getStringExtra("channelid");
		flag = getIntent().getStringExtra("flag");
		if (flag == null) {
			flag = "";
		}
		// 返回
		news_detail_back = (ImageView) findViewById(R.id.news_detail_back);
		news_detail_top_title = (TextView) findViewById(R.id.news_detail_top_title);// 标题--内容详情
		news_detail_refresh = (ImageView) findViewById(R.id.news_detail_refresh);

		comment = (EditText) findViewById(R.id.comment);
		btn_favor = (ImageView) findViewById(R.id.btn_favor);
		btn_comment = (ImageView) findViewById(R.id.btn_comment);
		btn_share = (ImageView) findViewById(R.id.btn_share);

		btn_favor.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_comment.setOnClickListener(this);

		news_detail_top_title.requestFocus();

		LogUtils.i(TAG + "你好啊，我來看你啦5", url);
		comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the Send action is handled, and returning false still lets the system apply
				// its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// Blank or whitespace-only input sends nothing, but the field is still cleared
					// below.
					if (!comment.getText().toString().trim().equals("")) {
						String content = comment.getText().toString();
						// 评论
						boolean isLogin = Preferences
								.isLogin(ToolDetailActivity.this);
						if (isLogin) {
							comment(content);
						} else {
							ToastUtils.displayToast(ToolDetailActivity.this,
									"请先登录");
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

		LogUtils.i(TAG + "你好啊，我來看你啦0", url);
		if (null != newsBean) {
			url = newsBean.getContentUrl();
			LogUtils.i(TAG + "你好啊，我來看你啦1", url);
			preview = newsBean.getPhoto();
			share_title = newsBean.getTitle();
			share_image = newsBean.getPhoto();

		}
		// For example, a content URL "news/12.html" gets the host prefix, while anything starting
		// with "http" (including https) is kept as is. An empty URL skips WebView setup, hides the
		// spinner and shows a toast.
		if (!url.equals("")) {
			if (!url.startsWith("http")) {
				url = "http://php.app-host.example/" + url;
			}
			// Settings and bridges are installed before the first load so the page can call them
			// straight away.
			setAttribute();
			webview.loadUrl(url);
			LogUtils.i(TAG + "你好啊，我來看你啦2", url);
		} else {
			LogUtils.i(TAG + "你好啊，我來看你啦3", url);
			loadingView.setVisibility(View.GONE);
			Toast.makeText(this, "无内容详情！", Toast.LENGTH_SHORT).show();
		}

		news_detail_top_title.setText("内容详情");
		news_detail_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any music is stopped before leaving so it does not keep playing.
				stopMusic();
				finish();
			}
		});

		news_detail_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"".equals(url)) {
					if (!url.startsWith("http")) {
						url = "http://php.app-host.example/" + url;
					}
					// Blanking the page first and reloading 500 ms later through mHandler forces a
					// fresh load of url.
					webview.loadUrl("");
					mHandler.sendEmptyMessageDelayed(0, 500);

				}
			}
		});

	}

	/**
	 * Only when logged in does this post the session and itemid; the reply goes to a new
	 * MyHandler, created here on the UI thread because shareData routes this call through
	 * runOnUiThread.
	 */
	private void isFavour() {
		Login login = Preferences.getLogin(this);
		boolean isLogin = Preferences.isLogin(this);
		LogUtils.i("isLogin---->", isLogin + "");

		if (isLogin) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("session", login.getSessionid());
			param.put("id", itemid);
			myHandler = new MyHandler();
			HttpUtil.requestNetForPost("https://php.app-host.example/api/has_collect.php",
					param, myHandler);
		}
	}

	private MyHandler myHandler;

	/**
	 * Reacts only to a non-null string with what == 3. Status 1 shows the filled icon; any other
	 * status shows the plain one, including a missing status, which optInt reads as 0. A missing
	 * "message" makes getString throw, so the icon is left unchanged.
	 */
	public class MyHandler extends Handler {

		private int status = -1;

		private String message;

		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			LogUtils.i("是否收藏返回的json", result);
			JSONObject jsonObject;
			if (result != null) {
				if (msg.what == 3) {
					try {
						jsonObject = new JSONObject(result.toString());

						message = jsonObject.getString("message");
						status = jsonObject.optInt("status");
						if (status == 1) {
							btn_favor.setImageResource(R.drawable.favor2);
						} else {
							btn_favor.setImageResource(R.drawable.favor);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

	/**
	 * Needs newsBean to be non-null. It sends session, title, itemid, user id and text as request
	 * 22 without a dialog, and the result arrives in commentBack.
	 */
	private void comment(String content) {
		Login login = Preferences.getLogin(this);
		AjaxParams param = new AjaxParams();
		param.put("session", login.getSessionid());
		param.put("title", newsBean.getTitle());
		param.put("globalid", itemid);
		param.put("userid", login.getId());
		param.put("content", content);
		RequestUtils requestUtils = new RequestUtils(this, this,
				22, param, 2);
		requestUtils.setShowDialog(false);
		requestUtils.getData();
		LogUtils.i("NewsDetailActivity", "跟帖->" + content);
	}

	private void setAttribute() {
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The second layout call replaces the first, so NARROW_COLUMNS is the layout in effect.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// Caching is off, so every load, including refreshes, fetches the page again.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		JavaScriptInterface jsInterface = new JavaScriptInterface();
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// CommonUtils.openOutside gets both the item's own URL and the clicked link; when
				// it returns true it has handled the link elsewhere. Otherwise the link opens in
				// this WebView, and true is always returned.
				if (CommonUtils.openOutside(ToolDetailActivity.this, ToolDetailActivity.this.url, url)) {
					return true;
				}
				view.loadUrl(url);
				return true;
			}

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
			public void onShowCustomView(View view, CustomViewCallback callback) {

			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The window progress scale runs to 10000, so WebView progress 50 becomes 5000;
				// the spinner is hidden once loading reaches 80.
				setProgress(newProgress * 100);
				if (newProgress >= 80)
					loadingView.setVisibility(View.GONE);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				LogUtils.i("resu.......", "js result->" + message);
				return super.onJsAlert(view, url, message, result);
			}
		});
		// JSInterface carries startVideo, and "share" exposes this activity, where only
		// @JavascriptInterface methods such as shareData can be called.
		webview.addJavascriptInterface(jsInterface, "JSInterface");
		webview.addJavascriptInterface(this, "share");
	}

	/**
	 * Called from the WebView's JavaScript bridge thread, not the UI thread, which is why isFavour
	 * is posted with runOnUiThread. Empty or non-JSON data is ignored.
	 */
	@android.webkit.JavascriptInterface
	public void shareData(String data) {
		LogUtils.i("from js", "data->" + data);
		if (!CommonUtils.isNull(data) && CommonUtils.isJsonFormat(data)) {
			mShareItem = GsonUtils.getInstance().fromJson(data, ShareItem.class);
			// 页面给出内容id后再查是否已收藏
			itemid = mShareItem.getGlobalid();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					isFavour();
				}
			});
			LogUtils.i(TAG, "mshareItem->" + mShareItem);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_favor:
			boolean isLogin = Preferences.isLogin(ToolDetailActivity.this);
			if (isLogin) {
				collect();
			} else {
				ToastUtils.displayToast(ToolDetailActivity.this, "请先登录");
				invoke();
			}
			break;
		case R.id.btn_share:
			doShare();
			break;
		case R.id.btn_comment:
			Intent intent = new Intent(ToolDetailActivity.this,
					CommentListActivity.class);
			// itemid may still be null if the page has not called shareData yet.
			intent.putExtra("itemid", itemid);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 收藏
	private void collect() {
		Login login = Preferences.getLogin(this);
		AjaxParams param = new AjaxParams();
		param.put("session", login.getSessionid());
		param.put("title", newsBean.getTitle());
		String url = newsBean.getContentUrl();
		if (!url.startsWith("http")) {
			url = "http://php.app-host.example/" + url;
		}
		param.put("url", url);
		param.put("type", "1");
		param.put("id", itemid);// 内容id
		RequestUtils requestUtils = new RequestUtils(this, this,
				23, param, 2);
		requestUtils.setShowDialog(false);
		requestUtils.getData();
	}

	void invoke() {
		CommonUtils.launchActivity(this, LoginActivity.class);
	}

	private void playVideo(String videoAddress) {
		if (!CommonUtils.isNull(videoAddress)) {
			int apiVersion = Build.VERSION.SDK_INT;
			LogUtils.i(TAG, "videoAddress->" + videoAddress);
			LogUtils.i(TAG, "apiVersion->" + apiVersion);
			// API 20 (KITKAT_WATCH) and above use CommonUtils.startVideo; older versions open
			// VideoViewPlayingActivity with the address as its data URI.
			if (apiVersion >= Build.VERSION_CODES.KITKAT_WATCH) {
				CommonUtils.startVideo(ToolDetailActivity.this, videoAddress);
			} else {

				Intent mIntent = new Intent(ToolDetailActivity.this,
						VideoViewPlayingActivity.class);
				mIntent.setData(Uri.parse(videoAddress));
				startActivity(mIntent);

			}
		}
	}

	/**
	 * Created with the activity on the main thread, so the delayed reload from the refresh button
	 * runs on the UI thread; the message content is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			webview.loadUrl(url);
		}
	};

	public class JavaScriptInterface {
		@android.webkit.JavascriptInterface
		public void startVideo(String videoAddress) {
			// Video starts are ignored in music mode.
			if (!flag.equals("music")) {
				playVideo(videoAddress);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// stopMusic runs for every key press. When the WebView has history, Back finishes the
		// screen instead of going back a page; all other keys get the default handling.
		stopMusic();
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void stopMusic() {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The page is blanked only in music mode while audio is actually playing, which stops that
		// playback.
		if (am.isMusicActive() && flag.equals("music")) {
			webview.loadUrl("");
		}
	}

	private void doShare() {
		ShareUtils shareUtils = new ShareUtils(ToolDetailActivity.this);
		// A page-supplied item with an empty summary gets two spaces as its summary before
		// sharing.
		if (null != mShareItem && CommonUtils.isNull(mShareItem.getSummary())) {// 麻烦处理了没内容介绍的
			LogUtils.i(TAG, "share_content->" + share_content);
			mShareItem.setSummary("  ");

		}
		if (mShareItem != null) {
			shareUtils.setParams(mShareItem.getTitle(),
					mShareItem.getSummary(), mShareItem.getImage(),
					mShareItem.getUrl());
		} else {
			// Without page-supplied share data, this falls back to the bean's title and photo and
			// the current url.
			shareUtils.setParams(share_title, share_content, share_image, url);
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
		final String DESCRIPTOR = "com.umeng.share";
		// 根据requestCode获取对应的SsoHandler
		UMSocialService mController = UMServiceFactory
				.getUMSocialService(DESCRIPTOR);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestCompleteListener(BaseEntity bean, int whichRequest) {
		if (null != bean) {

			// Only Response beans are handled, and they are routed by request code: 23 to
			// collectBack and 22 to commentBack.
			if (bean instanceof Response) {// 返回
				Response response = (Response) bean;

				switch (whichRequest) {
				case 23:
					collectBack(response);
					break;
				case 22:
					commentBack(response);
					break;
				default:
					break;
				}

			}

		}

	}

	/**
	 * Request failures get no handling here.
	 */
	@Override
	public void onRequestFailListener(Throwable exception, int errorNo,
			String msg, int whichRequest) {

	}

	private void commentBack(Response response) {
		if (response != null) {
			response.getStatus();
			String message = response.getMessage();
			ToastUtils.displayToast(this, message + "");

		}

	}

	private void collectBack(Response response) {
		if (response != null) {
			response.getStatus();
			String message = response.getMessage();
			LogUtils.i("测试收藏返回msg", message);
			// The filled icon is shown whatever the returned status is, and the server message is
			// shown as a toast.
			btn_favor.setImageResource(R.drawable.favor2);
			ToastUtils.displayToast(this, message + "");

		}

	}

}
