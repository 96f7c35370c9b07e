/*
 * Fetches a list of channels from the server once the host activity exists, then builds a tab
 * pager with one LiveFragment per channel. onViewCreated finds the indicator and the pager, and
 * onActivityCreated sends the request with this fragment as the listener. The callback sends
 * request id 13 to handleChannelBack, which stores the list and only then wires up the adapter and
 * indicator. The adapter reads mChannels on every call, so its page count and titles follow that
 * field, and refreshData repeats the whole request.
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

/**
 * 视听tab页fragment中播放fragment
 * 
 */
public class LiveChannelFragment extends Fragment implements RequestCompleteListener<BaseEntity>{
	private static final String TAG = "LiveChannelFragment";
	/**父容器*/
	private Activity mActivity;
	/**tab标题指示器*/
	private TabPageIndicator mIndicator;
	/**viewpager适配器*/
	private ChannelsAdapter mAdapter;
	/**viewpager控件*/
	private ViewPager mViewPager;
	/**文章列表栏目集合*/
	private ArrayList<Channel> mChannels;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for building RequestUtils and instantiating child fragments; onAttach runs before
		// onActivityCreated sends the request, so it is set by then.
		mActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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
		
		//初始化栏目
		getChannels();
	}

	/**
	 * 初始化view
	 * @param view
	 */
	private void initViews(View view) {
		mIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
	}
	
	/**
	 * 初始化显示
	 */
	private void initDisplay(){
		// A new adapter is made each time a channel request succeeds, so a refresh replaces the
		// pages rather than adding to them; the child fragment manager keeps the channel fragments
		// nested under this one.
		mAdapter = new ChannelsAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // The indicator is bound only after setAdapter, so it sees the channel pages and titles.
        mIndicator.setViewPager(mViewPager);
        mIndicator.setCurrentItem(0);
        mIndicator.invalidate();
        // Page changes reported through the indicator are pushed back to the pager, so both stay
        // on the same channel.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mViewPager.setCurrentItem(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	/**
	 * 栏目fragment适配器
	 * 
	 */
	private class ChannelsAdapter extends FragmentStatePagerAdapter{

		public ChannelsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets a new LiveFragment that is handed its Channel before it is returned,
			// which LiveFragment.init needs; with mChannels unset getCount is 0, so no page is
			// asked for.
			Channel entity = mChannels == null ? null : mChannels.get(position);
			LiveFragment fragment = null;
			if(entity != null){
				fragment = (LiveFragment) Fragment.instantiate(mActivity, LiveFragment.class.getName());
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
			// Appending "" turns a null channel name into the text "null" instead of a null title.
			return mChannels == null ? "" : mChannels.get(position).getChannelName() + "";
		}
	}

	/**
	 * 设置顶部导航条
	 * @param indicator
	 */
	public void setTabPageIndicator(TabPageIndicator indicator) {
		// Replaces the indicator found in initViews; a later initDisplay binds whichever indicator
		// is held at that time.
		this.mIndicator = indicator;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Only Response results for id 13, the id getChannels passes, are handled; any other id or
		// entity type is ignored.
		if(entity != null && entity instanceof Response){
			Response response = (Response)entity;
			switch (whichRequest) {
			case 13:
				handleChannelBack(response);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Failures change nothing, so the pages already shown (none on first load) stay as they are.
	 */
	@Override
	public void onRequestFailListener(Throwable t, int errorNo,
			String strMsg, int whichRequest) {
		
	}
	
	/**
	 * 栏目请求数据返回处理
	 * @param response
	 */
	private void handleChannelBack(Response response){
		ArrayList<Channel> channels = (ArrayList<Channel>) response.getResult();
		// A null or empty list leaves mChannels and the current pages untouched.
		if(channels != null && !channels.isEmpty()){
			mChannels = channels;
			initDisplay();
		}
	}

	public void refreshData() {
		getChannels();
	}
	
	/**
	 * 获取栏目
	 */
	private void getChannels(){
		RequestUtils requestUtils = new RequestUtils(mActivity, this, 13, 1);
		requestUtils.getData();
	}
}
