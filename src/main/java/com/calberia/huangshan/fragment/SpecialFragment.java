/*
 * Shows a pull-to-refresh list of news entries for one Channel, with the first entry also featured
 * in a header view. getData builds the list URL from the channel and starts a request with id 28.
 * The response comes back through onRequestCompleteListener to handleMovieBack, which hides the
 * loading view, refills mTopList and rebuilds the adapter when mPage is 1. Pulling down or calling
 * refreshData resets mPage to 1 and fetches again. setChannel must be called before
 * onActivityCreated, because getData reads mChannel.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.artexam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.activity.NewsDetailActivity;
import com.calberia.huangshan.activity.VideoViewPlayingActivity;
import com.calberia.huangshan.adapter.SpecialListAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.entity.NewsListEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;

import java.util.ArrayList;

public class SpecialFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener<ListView>, RequestCompleteListener<BaseEntity> ,View.OnClickListener{
	private static final String TAG = "LiveFragment";

	private PullToRefreshListView mListView;
	private Activity mActivity;
	private View mLoadingView;
	private String mPrefix;
	private Channel mChannel;
	private SpecialListAdapter mAdapter;

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions;

	/**
	 * Page counter. Results are applied only while it is 1, and each non-null result raises it by
	 * one. After the first load it is 2, so a later pull-from-end response only updates mChannelId
	 * and moves it to 3.
	 */
	private int mPage = 1;

	private LayoutInflater mInflater;
	private View mHeaderView;
	private ImageView mTopImg;
	private TextView mTitleTv, mTimeTv;
	/**
	 * One list backs both the header (item 0) and the adapter. It is cleared and refilled in
	 * place, never replaced.
	 */
	private ArrayList<NewsEntity> mTopList = new ArrayList<NewsEntity>();

	private TextView mSummaryTv;

	private TextView mFromTv;
	
	/**
	 * Filled from the response's list_id and passed to the adapter and to the header's detail
	 * intent; it stays empty until the first response arrives.
	 */
	private String mChannelId = "";
	

	public SpecialFragment() {

	}

	public void setChannel(Channel channel) {
		mChannel = channel;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_live_item, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		initEvents();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load starts here, after onViewCreated, so mListView and mLoadingView already
		// exist when the callback touches them.
		getData();
	}

	private void initViews(View view) {
		// 加载
		mLoadingView = view.findViewById(R.id.loading_view);
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		mInflater = LayoutInflater.from(mActivity);
		// Inflated once and reused. handleMovieBack detaches it and reattaches it on each page-1
		// response.
		mHeaderView = mInflater.inflate(R.layout.special_header_layout, null);
		mTopImg = (ImageView) mHeaderView.findViewById(R.id.top_img);
		mTitleTv = (TextView) mHeaderView.findViewById(R.id.title_tv);
		mTimeTv = (TextView) mHeaderView.findViewById(R.id.time_tv);
		mSummaryTv=(TextView) mHeaderView.findViewById(R.id.summary_tv);
		mFromTv=(TextView) mHeaderView.findViewById(R.id.from_tv);

		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	private void initEvents() {
		mListView.setOnRefreshListener(this);
	}

	private void getData() {
		// The id 28 given here comes back as whichRequest, and that is how
		// onRequestCompleteListener routes the result to handleMovieBack.
		RequestUtils requestUtils = new RequestUtils(mActivity, this,
				28, 1);
		String listUrl = mChannel.getListUrl();
		if (!CommonUtils.isNull(listUrl)) {
			if (!listUrl.startsWith("http://")) {
				listUrl = "http://php.server.example/" + listUrl;
			}
		}
		requestUtils.setUrl(listUrl);
		requestUtils.getData();
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Null entities, non-Response entities and other request ids are ignored, so the loading
		// view stays visible.
		if (entity != null) {
			if (entity instanceof Response) {
				final Response response = (Response) entity;
				switch (whichRequest) {
				case 28:
					handleMovieBack(response);
					break;

				default:
					break;
				}
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		// A failure only stops the refresh indicator. The loading view, the list and mPage are
		// left as they were.
		mListView.onRefreshComplete();
	}

	private void handleMovieBack(Response response) {
		mListView.onRefreshComplete();
		mListView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);

		// The result must be a NewsListEntity; any other type makes this cast throw
		// ClassCastException.
		NewsListEntity newsListEntity = (NewsListEntity) response.getResult();

		if (newsListEntity != null) {
			
			mChannelId = newsListEntity.getList_id();
			
			ArrayList<NewsEntity> topList = newsListEntity.getList();

			if (mPage == 1) {
				mTopList.clear();
				// getList() must be non-null here, because addAll throws on a null collection.
				mTopList.addAll(topList);
				// The header is removed before the conditional add, so repeated refreshes never
				// stack copies of it and an empty result leaves no header.
				mListView.getRefreshableView().removeHeaderView(mHeaderView);

				if (mTopList != null && !mTopList.isEmpty()) {
					mListView.getRefreshableView().addHeaderView(mHeaderView);
					headerDisplay();
				}
				mAdapter = new SpecialListAdapter(mActivity, mTopList);
				mAdapter.setChannelId(mChannelId);
				mListView.setAdapter(mAdapter);
			}

			mPage++;
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling from the start reloads page 1. Pulling from the end fetches without resetting
		// mPage.
		PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
		switch (mode) {
		case PULL_FROM_START:
			mPage = 1;
			getData();
			break;
		case PULL_FROM_END:
			getData();
			break;
		default:
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogUtils.i(TAG, isVisibleToUser ? "可见" : "不可见");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	
	@Override
	public void onClick(View v) {
		v.getId();
	}

	private void headerDisplay() {
		// The header shows the first entry. The date line is hidden when CommonUtils.isNull
		// reports the date empty.
		if (mTopList != null && !mTopList.isEmpty()) {
			final NewsEntity entity = mTopList.get(0);
			mImageLoader.displayImage(entity.getPhoto(), mTopImg, mOptions);
			mTitleTv.setText(entity.getTitle());
			mSummaryTv.setText(entity.getSummary());
			mFromTv.setText(entity.getDocFrom());
			String date = entity.getDate();
			mTimeTv.setText("更新日期：" + date);

			mTimeTv.setVisibility(CommonUtils.isNull(date) ? View.GONE
					: View.VISIBLE);
			// The listener is replaced on every call and captures the current first entry, so a
			// tap opens the entry from the latest page-1 response.
			mHeaderView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity,
							NewsDetailActivity.class);
					intent.putExtra("newsBean", entity);
					intent.putExtra("type", "news");
					intent.putExtra("channelid",mChannelId);
					mActivity.startActivity(intent);
				}
			});
		}
	}

	private void handlePlay() {
			
		// Plays the first entry's live URL and returns early when it is empty. On API level
		// KITKAT_WATCH or higher, playback goes to CommonUtils.startVideo; below that, the URL is
		// passed as intent data to VideoViewPlayingActivity.
		if (mTopList != null && !mTopList.isEmpty()) {
			String videoUrl = mTopList.get(0).getLive_url();
			if(CommonUtils.isNull(videoUrl)){
				return;
			}
			LogUtils.i(TAG, "播放地址->"+videoUrl);
			int apiVersion = Build.VERSION.SDK_INT;

			LogUtils.i(TAG, "videoUrl->" + videoUrl);
			LogUtils.i(TAG, "apiVersion->" + apiVersion);

			if (apiVersion >= Build.VERSION_CODES.KITKAT_WATCH) {
				CommonUtils.startVideo(mActivity, videoUrl);
			} else {
				// 使用VideoView
				Intent intent = new Intent(mActivity,
						VideoViewPlayingActivity.class);
				intent.setData(Uri.parse(videoUrl));
				startActivity(intent);
			}
		}
	}

	/**
	 * 外部调用刷新
	 */
	public void refreshData() {
		// The views and mChannel must already be set up, because getData reads mChannel and the
		// callback updates mListView and mLoadingView.
		mPage=1;
		getData();
	}

	
}
