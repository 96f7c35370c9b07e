/*
 * Shows one item's web page in a WebView under a title bar, with a copy of the main bottom tab
 * bar. onCreate registers the activity with MyApplication, then init finds the views and runs
 * initData, initEvents, setAttribute and initDisplay in that order, so the URL and the WebView's
 * JavaScript bridge are ready before the page loads. Pages can call JSInterface.startVideo to hand
 * a video address to playVideo. Tapping another tab broadcasts category_change_action with the tab
 * index and name, which MainActivity's receiver turns into a fragment switch, and then finishes
 * this activity so MainActivity is seen.
 */
package com.calberia.huangshan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.artexam.R;
import com.calberia.huangshan.MyApplication;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;

import java.util.ArrayList;

public class MovieDetailActivity extends FragmentActivity implements View.OnClickListener{

    private static final String TAG = "MovieDetailActivity";
    private ImageView mBackImg;
    private WebView mWebView;
    private TextView mTitleTv;
    private View mLoadingView;
    private NewsEntity mEntity;
    private String mType;
    private String mChannelId;
    private String mUrl;

    private View mNewsTopView;
    private View mMovieTopView;
    private View mLiveTopView;
    private View mSpecialTopView;
    private View mReportTopView;

    private TextView mNewsTabTv;
    private TextView mMovieTabTv;
    private TextView mLiveTabTv;
    private TextView mSpecialTabTv;
    private TextView mReportTabTv;

    private View mBottomBar;

    private String[] mCategoryString;

    private ArrayList<View> mTopViews = new ArrayList<View>();
    private ArrayList<TextView> mTabTvs = new ArrayList<TextView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyApplication.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);
        init();
    }

    private void init(){
        mCategoryString = getResources().getStringArray(R.array.sliding_menu_array);

        mBackImg = (ImageView) findViewById(R.id.back_img);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mWebView = (WebView) findViewById(R.id.webview);
        mLoadingView = findViewById(R.id.loadingView);

        mBottomBar = findViewById(R.id.bottom_bar);

        mNewsTopView = findViewById(R.id.news_top_view);
        mTopViews.add(mNewsTopView);
        mNewsTabTv = (TextView) findViewById(R.id.news_tab_tv);
        mTabTvs.add(mNewsTabTv);

        mMovieTopView = findViewById(R.id.movie_top_view);
        mTopViews.add(mMovieTopView);
        mMovieTabTv = (TextView) findViewById(R.id.movie_tab_tv);
        mTabTvs.add(mMovieTabTv);
        // This screen stands for tab 1, so its movie tab is shown selected from the start.
        mMovieTopView.setSelected(true);
        mMovieTabTv.setSelected(true);

        mLiveTopView = findViewById(R.id.live_top_view);
        mTopViews.add(mLiveTopView);
        mLiveTabTv = (TextView) findViewById(R.id.live_tab_tv);
        mTabTvs.add(mLiveTabTv);

        mSpecialTopView = findViewById(R.id.special_top_view);
        mTopViews.add(mSpecialTopView);
        mSpecialTabTv = (TextView) findViewById(R.id.special_tab_tv);
        mTabTvs.add(mSpecialTabTv);

        mReportTopView = findViewById(R.id.report_top_view);
        mTopViews.add(mReportTopView);
        mReportTabTv = (TextView) findViewById(R.id.report_tab_tv);
        mTabTvs.add(mReportTabTv);

        initData();
        initEvents();
        setAttribute();
        initDisplay();
    }

    /**
     * Reads the NewsEntity from the newsBean extra and builds mUrl from its content URL. A value
     * not starting with http, such as the relative path video/12.html, gets the site root
     * prepended; http and https URLs are kept as they are.
     */
    private void initData(){
        Intent intent = getIntent();
        if(intent != null){
            mEntity = (NewsEntity) getIntent().getSerializableExtra("newsBean");
            mType = getIntent().getStringExtra("type");
            mChannelId = getIntent().getStringExtra("channelid");
            if(mEntity != null) {
                mUrl = mEntity.getContentUrl();
                if(!mUrl.startsWith("http")){
                    mUrl = "http://php.exam-app.example/" + mUrl;
                }
            }
        }
    }

    private void initDisplay(){
        mWebView.loadUrl(mUrl);
        mTitleTv.setText(mEntity.getTitle());
    }

    private void initEvents(){
        mBackImg.setOnClickListener(this);
        int topSize = mTopViews.size();
        for (int i = 0; i < topSize; i++) {
            mTopViews.get(i).setTag(i);
        }
        int tabSize = mTabTvs.size();
        for (int i = 0; i < tabSize; i++) {
            mTabTvs.get(i).setTag(i);
            mTabTvs.get(i).setOnClickListener(this);
        }
    }

    private void setAttribute() {
        //支持JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Lets the WebView honour the page's viewport meta tag.
        mWebView.getSettings().setUseWideViewPort(true);
        //提高渲染的优先级
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        //支持播放插件
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        //加载的缓存模式
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        final JavaScriptInterface jsInterface = new JavaScriptInterface();
        //本站的链接在当前webview内打开，别的网站交给浏览器
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (CommonUtils.openOutside(MovieDetailActivity.this, mUrl, url)) {
                    return true;
                }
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
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                MovieDetailActivity.this.setProgress(newProgress * 100);
                if (newProgress >= 80) {
                    mLoadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                LogUtils.i("resu.......", "js result->" + message);
                return super.onJsAlert(view, url, message, result);
            }
        });

        // Exposes jsInterface to page scripts as window.JSInterface; from API 17 only methods
        // annotated @JavascriptInterface can be reached from JavaScript.
        mWebView.addJavascriptInterface(jsInterface, "JSInterface");
    }

    public class JavaScriptInterface{

        /**
         * Called from page JavaScript on a WebView background thread, not the UI thread; it only
         * forwards to playVideo.
         */
        @JavascriptInterface
        public void startVideo(String videoAddress){
            playVideo(videoAddress);
        }
    }

    /*
    * 调用播放器
    */
    private void playVideo(String videoAddress) {
        if (!CommonUtils.isNull(videoAddress)) {
            if (Build.VERSION.SDK_INT >= 20) {
                CommonUtils.startVideo(MovieDetailActivity.this,videoAddress);
            } else {
                Intent intent = new Intent(MovieDetailActivity.this,VideoViewPlayingActivity.class);
                intent.setData(Uri.parse(videoAddress));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img:
                MovieDetailActivity.this.finish();
                break;
            case R.id.news_tab_tv:
                LogUtils.i(TAG, "新闻clicked...");
                onCategoryChanged(0,mCategoryString[0]);
                MovieDetailActivity.this.finish();
                break;
            case R.id.movie_tab_tv:
                LogUtils.i(TAG,"节目clicked...");
                break;
            case R.id.live_tab_tv:
                LogUtils.i(TAG,"直播clicked...");
                onCategoryChanged(2,mCategoryString[2]);
                MovieDetailActivity.this.finish();
                break;
            case R.id.special_tab_tv:
                LogUtils.i(TAG, "专题clicked...");
                onCategoryChanged(3,mCategoryString[3]);
                MovieDetailActivity.this.finish();
                break;
            case R.id.report_tab_tv:
                LogUtils.i(TAG, "爆料clicked...");
                onCategoryChanged(4,mCategoryString[4]);
                MovieDetailActivity.this.finish();
                break;
        }
    }

    /**
     * The action and extra keys must match MainActivity's IntentFilter and receiver. sendBroadcast
     * delivers asynchronously, so the switch in MainActivity can happen after this activity has
     * finished.
     */
    private void onCategoryChanged(int categoryId, String categoryName) {
        Intent intent = new Intent("category_change_action");
        intent.putExtra("tab_index", categoryId);
        intent.putExtra("title_extra", categoryName);
        sendBroadcast(intent);
    }
}
