/*
 * Shows a fixed question web page in a CommonWebFragment inside the shared container layout, with
 * the left image acting as the back button.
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

public class QuestionActivity extends BaseFragmentActivity {

	private static final String TAG = "QuestionActivity";
	private ImageView mBackImg;
	private TextView mTitleTv;
	private FragmentManager mFragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		// init must run before initDisplay because it sets mFragmentManager.
		init();
		initDisplay();
	}

	private void init() {
		mFragmentManager = getSupportFragmentManager();
		mBackImg = (ImageView) findViewById(R.id.left_img);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mBackImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initDisplay() {
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		CommonWebFragment fragment = new CommonWebFragment();
		fragment.setUrl("http://www.exam-portal.example//question/index_1.shtml");
		// replace drops any fragment already in R.id.content, so a recreated activity ends up with
		// one fresh fragment, and commitAllowingStateLoss lets the change go through even after
		// state was saved.
		ft.replace(R.id.content, fragment);
		ft.commitAllowingStateLoss();
	}

}
