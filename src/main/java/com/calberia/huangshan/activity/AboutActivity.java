/*
 * Shows a fixed web page inside the shared container layout. onCreate inflates the layout, init
 * binds the back button and title, and initDisplay then puts a CommonWebFragment aimed at one URL
 * into the content area. init must run before initDisplay, because initDisplay uses the fragment
 * manager and title view that init looks up.
 */
package com.calberia.huangshan.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.artexam.R;
import com.calberia.huangshan.fragment.CommonWebFragment;

/**
 * 关于我们界面
 */
public class AboutActivity extends BaseFragmentActivity {
	private static final String TAG = "AboutActivity";
	/** 左侧按钮 */
	private ImageView mBackImg;
	/** 标题 */
	private TextView mTitleTv;
	/** Activity所拥有的Fragment的管理器 */
	private FragmentManager mFragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		init();
		initDisplay();
	}

	/**
	 * 初始化
	 */
	private void init() {
		mFragmentManager = getSupportFragmentManager();
		mBackImg = (ImageView) findViewById(R.id.left_img);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		/** 左侧按钮事件 */
		mBackImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			        // Closes only this screen and returns nothing to whoever started it.
			        finish();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initDisplay() {
		mTitleTv.setText("关于我们");
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// A new fragment is built on every call, and its URL is set before the transaction
		// commits.
		CommonWebFragment fragment = new CommonWebFragment();
		fragment.setUrl("http://www.appsite.example/about/index_1.shtml");
		// replace removes any fragment already in R.id.content, so the page is never stacked on an
		// older one.
		transaction.replace(R.id.content, fragment);
		// Unlike commit, this does not throw if state was already saved, but the change can be
		// lost if the activity is later restored from that state.
		transaction.commitAllowingStateLoss();
	}
}
