/*
 * Shows the web page named by the "url" and "title" extras in a WebView that keeps navigation in
 * place. A url without an "http" start gets a fixed site prefix, both on first load and on
 * refresh. Clicked links are either handed to CommonUtils.openOutside or loaded in this WebView,
 * and a link on the same host as the current url gets the user id and session id appended. Page
 * script can start video playback through "JSInterface", and script alerts appear as native
 * dialogs. The back key steps through WebView history before leaving the screen.
 */
package com.calberia.huangshan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.artexam.R;
import com.calberia.huangshan.MyApplication;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;

public class PushDetailActivity extends Activity implements View.OnClickListener {
	WebView webview = null;
	/**
	 * Default values that onCreate replaces from the intent and the default shared preferences.
	 */
	String userId = "0";
	String url = "";
	String title = " ";
	MainActivity mActivity = null;
	ImageView news_detail_back;
	ImageView news_detail_refresh;// 刷新
	TextView news_detail_top_title;
	SharedPreferences prefs;
	String sessionId;

	private View loadingView;
	private AlertDialog finishAlert;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication.getInstance().addActivity(this);
		// requestWindowFeature has to run before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.push_detail);

		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		sessionId = prefs.getString("session_id", "");
		userId = prefs.getString("uid", "0");
		news_detail_back = (ImageView) findViewById(R.id.news_detail_back);
		news_detail_top_title = (TextView) findViewById(R.id.news_detail_top_title);
		news_detail_refresh = (ImageView) findViewById(R.id.news_detail_refresh);
		news_detail_top_title.requestFocus();
		loadingView = findViewById(R.id.loadingView);

		webview = (WebView) findViewById(R.id.news_detail_webview);

		// An empty url skips all WebView setup: the loading view is hidden and a toast says there
		// is no content.
		if (!url.equals("")) {
			// A url such as "news/1.html" gets the site prefix put in front of it; anything
			// starting with "http", https included, is kept as it is.
			if (!url.startsWith("http")) {
				url = "https://php.exam-portal.example/" + url;
			}
			WebSettings webSettings = webview.getSettings();

			webSettings.setJavaScriptEnabled(true); // 通过js控制视频播放
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染优先级
			webSettings.setPluginState(WebSettings.PluginState.ON);
			JavaScriptInterface JSInterface = new JavaScriptInterface();
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// The parameter url shadows the field, so the field is named through
					// PushDetailActivity.this to pass the page url next to the clicked one; true
					// means the WebView does nothing further.
					if (CommonUtils.openOutside(PushDetailActivity.this, PushDetailActivity.this.url, url)) {
						return true;
					}

					String session_id = Preferences.getSession(PushDetailActivity.this);

					String uid = Preferences.getUid(PushDetailActivity.this);

					// Credentials are read again on every click, and an empty uid is sent as "0".
					if (CommonUtils.isNull(uid)) {
						uid = "0";
					}

					// A same-host link "/a?x=1" becomes "/a?x=1&userid=0&sessionid=…", while "/a"
					// gets "?userid=…" instead; links to other hosts load unchanged.
					if (isPageHost(url)) {
						if (url.contains("?")) {
							url += "&userid=" + uid + "&sessionid=" + session_id;
						} else {
							url += "?userid=" + uid + "&sessionid=" + session_id;
						}
					}
					// Loading the url here and returning true keeps the navigation inside this
					// WebView instead of passing it to another app.
					view.loadUrl(url);
					return true;
				}

			});
			webview.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {

				}

				@Override
				public void onProgressChanged(WebView view, int progress) {
					// Activity progress runs from 0 to 10000, so the WebView's 0–100 is scaled by
					// 100; the loading view hides only once progress reaches 100.
					PushDetailActivity.this.setProgress(progress * 100);
					if (progress == 100) {
						loadingView.setVisibility(View.GONE);
					}

				}

				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
					LogUtils.i("resu.......", "js result->" + message);
					dialog(message).show();
					// The alert is confirmed at once, so page script carries on while the native
					// dialog is still showing.
					result.confirm();
					return true;
				}
			});
			// Page script reaches startVideo as JSInterface.startVideo and the activity's
			// getImageUrl under the name "onImageClick".
			webview.addJavascriptInterface(JSInterface, "JSInterface");
			webview.addJavascriptInterface(this, "onImageClick");// 获得图片地址

			webview.loadUrl(url);
		} else {
			loadingView.setVisibility(View.GONE);
			Toast.makeText(this, "無內容詳情！", Toast.LENGTH_SHORT).show();
		}

		if (null == title || "".equals(title)) {
			news_detail_top_title.setText("內容詳情");
		} else {
			news_detail_top_title.setText(title);
		}

		news_detail_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		news_detail_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!"".equals(url)) {
					if (!url.startsWith("http")) {
						url = "https://php.exam-portal.example/" + url;
					}
					webview.loadUrl(url);
				}
			}
		});

	}

	private boolean isPageHost(String target) {
		// Hosts are compared ignoring case; the result is false when the current url has no host,
		// and also when the target has none.
		String pageHost = Uri.parse(url).getHost();
		String targetHost = Uri.parse(target).getHost();
		return pageHost != null && pageHost.equalsIgnoreCase(targetHost);
	}

	@JavascriptInterface
	public void getImageUrl(String imageUrl) {
		LogUtils.i("from getImageUrl", "imageUrl->" + imageUrl);
		CommonUtils.isNull(imageUrl);
	}

	public class JavaScriptInterface {
		@JavascriptInterface
		public void startVideo(final String videoAddress) {
			// Page script calls this on a WebView thread, not the main thread, and it simply
			// forwards to playVideo.
			playVideo(videoAddress);
		}
	}

	@Override
	public void onClick(View view) {

	}

	protected AlertDialog dialog(String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(str);
		builder.setTitle("提示");
		builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// finishAlert holds the most recently built dialog, because every script alert builds a
		// new one.
		finishAlert = builder.create();
		return finishAlert;
	}

	private void playVideo(String videoAddress) {
		if (!CommonUtils.isNull(videoAddress)) {
			// On KITKAT_WATCH and later, CommonUtils.startVideo is used; older versions open
			// VideoViewPlayingActivity with the address as intent data, and an empty address does
			// nothing.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
				CommonUtils.startVideo(this, videoAddress);
			} else {
				Intent mIntent = new Intent(this, VideoViewPlayingActivity.class);
				Uri uri = Uri.parse(videoAddress);
				mIntent.setData(uri);
				startActivity(mIntent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history while it can; only when no history is left does the
		// default handling close the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
