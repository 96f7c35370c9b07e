/*
 * Shows vote channels as swipeable tabs. After the activity is created, a channel request with id
 * 19 is sent. When a Response for that id brings a non-empty list, the pager and tab indicator are
 * built around it. Each page is a VoteFragment carrying its Channel, created on demand by a state
 * pager adapter through the child fragment manager. refreshData sends the same request again, and
 * each non-empty reply replaces mChannels and builds a new adapter.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.edu.artexam.R;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.indicator.TabPageIndicator;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;

import java.util.ArrayList;

public class VoteChannelFragment extends Fragment implements RequestCompleteListener<BaseEntity> {
	private static final String TAG = "VoteChannelFragment";
	private Activity mActivity;
	private TabPageIndicator mIndicator;
	private ViewPager mViewPager;
	private ArrayList<Channel> mChannels;
	private ChannelsAdapter mAdapter;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated against the container without attaching to it, as the fragment manager attaches
		// the view itself.
		View view = inflater.inflate(R.layout.viewpager_with_indicator, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getChannels();
	}

	private void initViews(View v) {
		mIndicator = (TabPageIndicator)v.findViewById(R.id.tab_indicator);
		mViewPager = (ViewPager)v.findViewById(R.id.view_pager);
	}

	private void initDisplay(){
		mAdapter = new ChannelsAdapter(getChildFragmentManager());

		mViewPager.setAdapter(mAdapter);

		mIndicator.setViewPager(mViewPager);

		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the pager on the page the indicator reports as selected.
				mViewPager.setCurrentItem(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

	private void getChannels(){
		// The id 19 passed here must match the case in onRequestCompleteListener, or the reply is
		// dropped.
		RequestUtils request = new RequestUtils(mActivity, this ,19,1);
		request.getData();
	}

	public void setTabPageIndicator(TabPageIndicator indicator){
		mIndicator = indicator;
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {

		// Replies that are null or not a Response are ignored.
		if(null != entity && entity instanceof Response){
			Response response = (Response)entity;
			switch (whichRequest) {
			case 19:
				handleChannelBack(response);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 得到新闻栏目后进行的操作
	 * */
	private void handleChannelBack(Response response) {
		// The result is cast unchecked to a Channel list. A null or empty list keeps the current
		// tabs and adapter as they are.
		ArrayList<Channel> channels = (ArrayList<Channel>) response.getResult();
		if(channels != null && !channels.isEmpty()){
			mChannels = channels;
			initDisplay();
		}
	}
	public void refreshData(){
		getChannels();
	}

	/**
	 * 频道适配器
	 * 
	 */
	private class ChannelsAdapter extends FragmentStatePagerAdapter {

		public ChannelsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			VoteFragment fragment = null;
			// Returns null when no channels are loaded. getCount is then 0, though, so the pager
			// asks for no pages.
			Channel entity = mChannels == null ? null : mChannels
					.get(position);
			if (entity != null) {
				// Fragment.instantiate builds the page by class name with no arguments. The
				// channel is set directly on the new instance instead.
				fragment = (VoteFragment) VoteFragment.instantiate(mActivity,
						VoteFragment.class.getName());
				fragment.setChannel(entity);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return mChannels == null ? 0 : mChannels.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Concatenating with "" turns a null channel name into the text "null" rather than a
			// null title.
			return mChannels == null ? "" : mChannels.get(position)
					.getChannelName() + "";
		}

	}

	/**
	 * Failures are ignored, so the tabs stay as they were, or empty if no reply ever arrived.
	 */
	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {

	}

}
