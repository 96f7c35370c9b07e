/*
 * Hosts a WebView page whose surrounding bars (title, comment/favorite/share, answer) are switched
 * on by Intent extras set through the startActivityByUrl overloads. onCreate runs initData,
 * initViews, setListeners and loadUrl in that order, because the views read the flags parsed by
 * initData and loadUrl needs the WebView that initViews configured. Page JavaScript calls
 * shareData, which fills mShareItem and mGlobalid. The comment, favorite, comment-list and share
 * actions then use those values. Server replies come back through onRequestCompleteListener,
 * routed by the request code each call passed in.
 */
package com.calberia.huangshan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.entity.ShareItem;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.share.ShareUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.GsonUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;
import com.calberia.huangshan.view.VideoAudioDialog;

public class CommonDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, RequestCompleteListener<BaseEntity> {
	private static final String TAG = "CommonDetailActivity";
	private WebView mWebView;
	private View mLoadingView;
	private TextView mTitleTv;
	private View mTitleBar, mBottomBar, mAnswerQuestionBottomBar;
	/**
	 * mGlobalid stays null until the page calls shareData; comment, collect and commentListClick
	 * send whatever value it holds at click time.
	 */
	private String mTitle, mContentId, mUrl, mGlobalid;
	private EditText mCommentEdit;// 评论编辑框
	private ImageView mCommentListImg, mFavorImg, mShareImg;// 评论列表,收藏,分享
	private ShareItem mShareItem;
	private TextView mAnswerQuestionTv;

	/**
	 * These defaults match the getBooleanExtra defaults in initData: the title bar is shown and
	 * both bottom bars are hidden.
	 */
	private boolean mNeedTitleBar = true, mNeedBottomBar = false,
			mNeedAnswerBottomBar = false;
	private boolean mNeedCommentListImg;

	/**
	 * This form sets only url and title, so initData falls back to the defaults, a shown
	 * comment-list icon and a null content id.
	 */
	public static void startActivityByUrl(Context context, String url,
			String title) {
		Intent i = new Intent(context, CommonDetailActivity.class);
		i.putExtra("extra_url", url);
		i.putExtra("extra_web_view_title", title);
		context.startActivity(i);
	}

	public static void startActivityByUrl(Context context, String url,
			String title, boolean needTitleBar, boolean needBottomBar,
			boolean needAnswerBottomBar, String contentid) {
		Intent i = new Intent(context, CommonDetailActivity.class);
		i.putExtra("extra_url", url);
		i.putExtra("extra_web_view_title_bar", needTitleBar);
		i.putExtra("extra_web_view_bottom_bar", needBottomBar);
		i.putExtra("extra_web_view_answer_bottom_bar", needAnswerBottomBar);
		i.putExtra("extra_web_view_title", title);
		i.putExtra("extra_web_view_contentid", contentid);
		context.startActivity(i);
	}

	/**
	 * This form adds the comment-list icon flag; the shorter forms leave it shown because initData
	 * defaults it to true.
	 */
	public static void startActivityByUrl(Context context, String url,
			String title, boolean needTitleBar, boolean needBottomBar,
			boolean needAnswerBottomBar, String contentid,
			boolean needCommentListImg) {
		Intent i = new Intent(context, CommonDetailActivity.class);
		i.putExtra("extra_url", url);
		i.putExtra("extra_web_view_title_bar", needTitleBar);
		i.putExtra("extra_web_view_bottom_bar", needBottomBar);
		i.putExtra("extra_web_view_answer_bottom_bar", needAnswerBottomBar);
		i.putExtra("extra_web_view_title", title);
		i.putExtra("extra_web_view_contentid", contentid);
		i.putExtra("extra_web_view_contentimg", needCommentListImg);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_wap);
		initData();
		initViews();
		setListeners();
		loadUrl();
	}

	private void initViews() {
		mWebView = (WebView) findViewById(R.id.web_view);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleBar = findViewById(R.id.title_bar);
		mBottomBar = findViewById(R.id.bottom_bar);
		mLoadingView = findViewById(R.id.loading_view);
		mAnswerQuestionBottomBar = findViewById(R.id.answer_question_bottom_bar);
		mAnswerQuestionTv = (TextView) findViewById(R.id.answer_question_tv);
		mCommentEdit = (EditText) findViewById(R.id.comment_edit);
		mCommentListImg = (ImageView) findViewById(R.id.comment_list_img);
		mFavorImg = (ImageView) findViewById(R.id.favor_img);
		mShareImg = (ImageView) findViewById(R.id.share_img);
		// GONE, rather than INVISIBLE, lets a hidden bar give its layout space to the WebView.
		mTitleBar.setVisibility(mNeedTitleBar ? View.VISIBLE : View.GONE);
		mTitleTv.setText(mTitle);
		mBottomBar.setVisibility(mNeedBottomBar ? View.VISIBLE : View.GONE);
		mAnswerQuestionBottomBar
				.setVisibility(mNeedAnswerBottomBar ? View.VISIBLE : View.GONE);
		if (!mNeedCommentListImg) {
			mCommentListImg.setVisibility(View.GONE);
		}
		// initAttribute has to run after mWebView is looked up and before loadUrl; otherwise the
		// first page would load without JavaScript or the bridge objects.
		initAttribute();
	}

	private void initData() {
		mTitle = getIntent().getStringExtra("extra_web_view_title");
		mContentId = getIntent().getStringExtra("extra_web_view_contentid");
		mUrl = getIntent().getStringExtra("extra_url");
		mNeedTitleBar = getIntent().getBooleanExtra(
				"extra_web_view_title_bar", true);
		mNeedBottomBar = getIntent().getBooleanExtra(
				"extra_web_view_bottom_bar", false);
		mNeedAnswerBottomBar = getIntent().getBooleanExtra(
				"extra_web_view_answer_bottom_bar", false);
		mNeedCommentListImg = getIntent().getBooleanExtra(
				"extra_web_view_contentimg", true);
	}

	private void loadUrl() {
		// Relative paths are prefixed with a fixed site root, so "news/1.html" gets the root
		// prepended. A value beginning with https is left unchanged because it also starts with
		// "http".
		if (!mUrl.startsWith("http")) {
			mUrl = "http://www.exam-portal.example/" + mUrl;
		}

		LogUtils.i(TAG, "load url=" + mUrl);
		mWebView.loadUrl(mUrl);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initAttribute() {
		WebSettings setting = mWebView.getSettings();
		// 支持Javascript
		setting.setJavaScriptEnabled(true);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 排版适应屏幕
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 设置WebView的首选网络布局，有NORMAL、SINGLE_COLUMN、NARROW_COLUMNS几种
		// 大视野适应屏幕
		setting.setUseWideViewPort(true);
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		setting.setPluginState(WebSettings.PluginState.ON);
		// LOAD_NO_CACHE fetches every page from the network instead of the WebView cache.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The loading overlay hides once progress reaches 96 to 100, without waiting for
				// exactly 100. The code here never shows it again for later navigations.
				if (newProgress > 95) {
					mLoadingView.setVisibility(View.GONE);
				}
			}

		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// openOutside receives both the starting page and the clicked link; when it
				// returns true, the click counts as handled and the WebView does not navigate.
				if (CommonUtils.openOutside(CommonDetailActivity.this, mUrl, url)) {
					return true;
				}
				// Links without a user id get one appended: "a.html" becomes "a.html?userid=5" and
				// "a.html?x=1" becomes "a.html?x=1&userid=5". The check is a plain substring test,
				// so a link containing "userid=" anywhere is left as is.
				if (!url.contains("userid=")) {
					url += (url.contains("?") ? "&" : "?") + "userid=" + Preferences.getUid(
						CommonDetailActivity.this);
				}
				// Loading the rewritten URL by hand and returning true keeps navigation inside
				// this WebView, using the URL that carries the user id.
				view.loadUrl(url);
				return true;
			}
		});

		// Three bridge names are exposed: JSInterface for startVideo, and the activity itself
		// under both "share" and "participantDetail". Pages can therefore call shareData or
		// jumpToParticipantDetail through either name, and only @JavascriptInterface methods are
		// reachable.
		JavaScriptInterface javaScriptObject = new JavaScriptInterface();
		mWebView.addJavascriptInterface(javaScriptObject, "JSInterface");
		mWebView.addJavascriptInterface(CommonDetailActivity.this, "share");
		mWebView.addJavascriptInterface(this, "participantDetail");
	}

	/**
	 * Page JavaScript invokes startVideo on a WebView bridge thread, not the UI thread, and it
	 * passes the address straight to playVideo.
	 */
	public class JavaScriptInterface {
		@JavascriptInterface
		public void startVideo(String videoAddress) {
			playVideo(videoAddress);

		}
	}

	private void setListeners() {
		findViewById(R.id.left_img).setOnClickListener(this);
		mAnswerQuestionTv.setOnClickListener(this);
		mCommentListImg.setOnClickListener(this);
		mFavorImg.setOnClickListener(this);
		mShareImg.setOnClickListener(this);

		mCommentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's Send action submits; returning false lets the editor's
				// default handling still run.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					InputMethodManager imm = (InputMethodManager) getSystemService(
							INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					// Whitespace-only input is ignored, but the untrimmed text is what gets sent
					// as the comment.
					if (!mCommentEdit.getText().toString().trim().equals("")) {
						String content = mCommentEdit.getText().toString();// 评论内容

						boolean isLogin = Preferences
								.isLogin(CommonDetailActivity.this);
						if (isLogin) {
							comment(content);
						} else {
							ToastUtils.displayToast(CommonDetailActivity.this,
							"请先登录");
							CommonUtils.launchActivity(
									CommonDetailActivity.this,
									LoginActivity.class);
						}
					}
					// The box is cleared after every Send, including when the user is redirected
					// to log in, so typed text is not kept for a retry.
					mCommentEdit.setText("");
					mCommentEdit.clearFocus();
				}
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.answer_question_tv:// 回答问题
			showVideoAudioDialog();
			break;

		case R.id.comment_list_img:// 评论列表
			commentListClick();
			break;
		case R.id.favor_img:// 收藏
			favorClick();
			break;

		case R.id.share_img:// 分享
			doShare();
			break;
		}
	}

	/**
	 * Favoriting needs a stored login; without one, a toast is shown and LoginActivity opens
	 * instead of sending the request.
	 */
	private void favorClick() {
		boolean isLogin = Preferences.isLogin(CommonDetailActivity.this);
		if (isLogin) {
			collect();
		} else {
			ToastUtils.displayToast(CommonDetailActivity.this,
					"请先登录");
			CommonUtils.launchActivity(CommonDetailActivity.this,
					LoginActivity.class);
		}
	}

	private void showVideoAudioDialog() {
		VideoAudioDialog dialog = new VideoAudioDialog(this);
		dialog.setOnItemClickListener(new VideoAudioDialog.ItemClickListener() {
			@Override
			public void OnItemClick(int which) {
				// Choice 0 or 1 is passed to VideoAudioActivity as its second argument, along with
				// the content id, title and full URL. This activity then finishes, so Back from
				// there does not return here. Any other value does nothing.
				switch (which) {
				case 0:
					VideoAudioActivity.startActivity(CommonDetailActivity.this,
							0, mContentId, mTitle,
							mUrl);
					finish();
					break;
				case 1:
					VideoAudioActivity.startActivity(CommonDetailActivity.this,
							1, mContentId, mTitle,
							mUrl);
					finish();
					break;
				default:
					break;
				}
			}
		});
		dialog.show();
	}

	/**
	 * 发表评论
	 */
	private void comment(String content) {
		// getLogin's result is used without a check; both callers reach here only after
		// Preferences.isLogin returned true.
		Login mLogin = Preferences.getLogin(this);

		AjaxParams params = new AjaxParams();
		params.put("session", mLogin.getSessionid());
		params.put("title", mTitle);
		params.put("userid", mLogin.getId());
		params.put("content", content);
		params.put("globalid", mGlobalid);
		params.put("style", "3");
		// Request code 22 comes back as whichRequest in onRequestCompleteListener and routes the
		// reply to commentBack. The dialog is suppressed so the page stays usable while the
		// request runs.
		RequestUtils request = new RequestUtils(this, this, 22,
				params, 2);
		request.setShowDialog(false);
		request.getData();
	}

	/**
	 * 收藏
	 */
	private void collect() {
		Login mLogin = Preferences.getLogin(this);

		AjaxParams params = new AjaxParams();
		params.put("session", mLogin.getSessionid());
		params.put("title", mTitle);
		// The same mGlobalid is sent as both id and globalid, together with the page URL. Code 23
		// routes the reply to collectBack.
		params.put("id", mGlobalid);
		params.put("globalid", mGlobalid);
		params.put("url", mUrl);
		params.put("type", "1");
		params.put("style", "3");
		RequestUtils request = new RequestUtils(this, this,
				23, params, 2);
		request.setShowDialog(false);
		request.getData();
	}

	/**
	 * 评论列表
	 */
	private void commentListClick() {
		Intent intent = new Intent(CommonDetailActivity.this,
				CommentListActivity.class);
		intent.putExtra("itemid", mGlobalid);
		startActivity(intent);
		// Finishing removes this page from the back stack, so leaving the comment list does not
		// return to it.
		finish();
	}

	/**
	 * 分享
	 */

	private void doShare() {
		// Sharing does nothing until the page has called shareData. A blank summary is replaced
		// with two spaces before the values go to ShareUtils.
		if (mShareItem != null) {
			ShareUtils shareUtils = new ShareUtils(this);
			if (mShareItem != null && CommonUtils.isNull(mShareItem.getSummary())) {
				mShareItem.setSummary("  ");
			}

			if (mShareItem != null) {
				shareUtils.setParams(mShareItem.getTitle(),
						mShareItem.getSummary(), mShareItem.getImage(),
						mShareItem.getUrl());
			}

			shareUtils.shareWindow();
		}
	}

	/**
	 * Null, blank or non-JSON input is ignored and any earlier item is kept. A valid payload
	 * replaces mShareItem and mGlobalid together, so later favorites and comments target that
	 * item. It runs on the bridge thread while clicks read these fields on the main thread.
	 */
	@JavascriptInterface
	public void shareData(String data) {
		LogUtils.i("from js", "data->" + data);
		if (!CommonUtils.isNull(data) && CommonUtils.isJsonFormat(data)) {
			mShareItem = GsonUtils.getInstance().fromJson(data, ShareItem.class);
			mGlobalid = mShareItem.getGlobalid();
			LogUtils.i(TAG, "mshareItem->" + mShareItem);
		}
	}

	/**
	 * Opens a new instance of this activity with the default bars; an empty title falls back to
	 * the current page's title, and an empty url only logs.
	 */
	@JavascriptInterface
	public void jumpToParticipantDetail(String url, String title) {
		if (CommonUtils.isNull(url)) {
			LogUtils.i(TAG, "加载详情页地址失败");
		} else {
			if (CommonUtils.isNull(title)) {
				title = mTitle;
			}

			startActivityByUrl(this, url, title);

			LogUtils.i(TAG, "加载参与者详情页地址：" + url + ",标题" + title);
		}
	}

	/**
	 * 视频播放
	 */
	private void playVideo(String videoAddress) {
		if (!CommonUtils.isNull(videoAddress)) {
			final int apiVersion = Build.VERSION.SDK_INT;
			LogUtils.i(TAG, "videoAddress->" + videoAddress);
			LogUtils.i(TAG, "apiVersion->" + apiVersion);
			// On API level 20 and above, playback goes through CommonUtils.startVideo. Below that,
			// the address is given as Intent data to VideoViewPlayingActivity. Blank addresses are
			// ignored.
			if (apiVersion >= 20) {
				CommonUtils.startVideo(this, videoAddress);
			} else {
				Intent intent = new Intent(this,
						VideoViewPlayingActivity.class);
				intent.setData(Uri.parse(videoAddress));
				startActivity(intent);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView's history. Only on the first page does it stop loading and
		// destroy the WebView before finishing.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			mWebView.stopLoading();
			mWebView.destroy();
			super.onBackPressed();
		}
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Entities that are not Response, and unknown codes, are ignored. The codes match those
		// passed to RequestUtils in comment (22) and collect (23).
		if (entity != null && entity instanceof Response<?>) {
			Response<?> response = (Response<?>) entity;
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

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
	int whichRequest) {
	}

	private void commentBack(Response<?> response) {
		if (response != null) {
			response.getStatus();
			String message = response.getMessage();

			// Prefixing with "" means a null message is shown as the text "null" rather than
			// passed as null.
			ToastUtils.displayToast(CommonDetailActivity.this, "" + message);
		}
	}

	private void collectBack(Response<?> response) {
		if (response != null) {
			String status = response.getStatus();
			String message = response.getMessage();

			LogUtils.i("测试收藏返回msg", message);

			// Only status "1" switches the icon to the favorited drawable, and nothing here resets
			// it. Any other status still shows the server message.
			if ("1".equals(status)) {
				mFavorImg.setImageResource(R.drawable.favor2);
			}
			ToastUtils.displayToast(CommonDetailActivity.this, message + "");
		}
	}
	
}
