/*
 * Shows one channel's list full screen. The Channel passed in the launching intent under
 * "category_more" sets the title and is handed to a ListItemFragment placed in the content
 * container.
 */
package com.calberia.huangshan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.artexam.R;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.fragment.ListItemFragment;

public class SingleListActivity extends BaseFragmentActivity {
	
	private static final String TAG = "SingleListActivity";
	
	private FragmentManager mFragmentManager;
	
	private ImageView mBackImg;
	
	private TextView mTitleTv;
	
	private Channel mChannel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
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
		
		initData();
	}
	
	private void initData(){
		Intent intent = getIntent();
		if(intent!=null){
			// The caller must put a Channel in this extra, because initDisplay reads mChannel
			// without a null check.
			mChannel = (Channel) intent.getSerializableExtra("category_more");
		}
	}
	
	private void initDisplay(){
		mTitleTv.setText(mChannel.getChannelName());
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ListItemFragment f = new ListItemFragment();
		f.setChannel(mChannel);
		ft.replace(R.id.content, f);
		// commitAllowingStateLoss commits even after the activity state has been saved, at the
		// risk that the fragment change is not restored later.
		ft.commitAllowingStateLoss();
	}
}
