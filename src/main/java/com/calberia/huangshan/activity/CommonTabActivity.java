/*
 * Shows a channel's sub-channels as swipeable tabs. The parent Channel arrives as a Serializable
 * extra; getChannels fetches its list URL with request code 2. When a non-empty list comes back,
 * initDisplay attaches a ChannelsAdapter to the ViewPager and binds the TabPageIndicator to it.
 * Each page is a ListItemFragment given one sub-channel, and the adapter reads mChannels directly,
 * so the list must be stored before initDisplay runs.
 */
package com.calberia.huangshan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.artexam.R;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.fragment.ListItemFragment;
import com.calberia.huangshan.libs.indicator.TabPageIndicator;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;

import java.util.ArrayList;

public class CommonTabActivity extends BaseFragmentActivity implements
		RequestCompleteListener<BaseEntity> {
	private static final String TAG = "CommonTabActivity";

	private ChannelsAdapter mAdapter;
	private TabPageIndicator mIndicator;
	private ViewPager mViewPager;
	private ImageView mBackImg;
	private TextView mTitleTv;

	private Channel mChannel;
	private ArrayList<Channel> mChannels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_common_tab);
		init();
		getChannels();
	}

	private void init() {
		mIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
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

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			mChannel = (Channel) intent.getSerializableExtra("category_more");
		}

		// The title comes from the passed Channel, and getChannels reads the same object, so the
		// "category_more" extra is required.
		mTitleTv.setText(mChannel.getChannelName());
	}

	private void initDisplay() {
		mAdapter = new ChannelsAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
		// Selecting a tab in the indicator moves the pager to the same position.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				mViewPager.setCurrentItem(position);
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 分类数据获取
	 */
	private void getChannels() {
		// Code 2 is echoed back to onRequestCompleteListener and routes the reply to
		// handleChannelBack. Relative list URLs get a fixed host prefix, the same way as in
		// CommonDetailActivity.loadUrl.
		RequestUtils request = new RequestUtils(this, this, 2,
				1);
		String url = mChannel.getListUrl();
		if (!url.startsWith("http")) {
			url = "http://php.exam-portal.example/" + url;
		}
		request.setUrl(url);
		request.getData();
	}

	/**
	 * initDisplay binds whichever indicator is held when the channel list arrives, so replacing it
	 * must happen before that.
	 */
	public void setTabPageIndicator(TabPageIndicator indicator) {
		this.mIndicator = indicator;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		if (entity != null && entity instanceof Response<?>) {
			Response<?> response = (Response<?>) entity;
			switch (whichRequest) {
			case 2:
				handleChannelBack(response);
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

	private void handleChannelBack(Response<?> response) {
		@SuppressWarnings("unchecked")
		ArrayList<Channel> channels = (ArrayList<Channel>) response
				.getResult();

		// A missing or empty list leaves the pager without an adapter, so no tabs appear.
		if (channels != null && !channels.isEmpty()) {
			mChannels = channels;
			initDisplay();
		}
	}

	/**
	 * FragmentStatePagerAdapter keeps only nearby pages alive and recreates the others through
	 * getItem. getItem builds a fresh ListItemFragment for the position and sets its channel right
	 * after instantiation.
	 */
	private class ChannelsAdapter extends FragmentStatePagerAdapter {

		public ChannelsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Channel entity = mChannels == null ? null : mChannels
					.get(position);
			Fragment fragment = null;
			if (entity != null) {
				fragment = Fragment.instantiate(
						CommonTabActivity.this,
						ListItemFragment.class.getName());
				((ListItemFragment) fragment).setChannel(entity);
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return mChannels == null ? 0 : mChannels.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Appending "" turns a null channel name into the text "null" rather than a null
			// title.
			return mChannels == null ? "" : mChannels.get(position)
					.getChannelName() + "";
		}

	}

}
