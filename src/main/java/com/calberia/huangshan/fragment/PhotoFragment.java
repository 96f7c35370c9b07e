/*
 * One page of the channel pager: it derives a list address from the channel's list link, loads
 * pages of news items from it, and shows them in a pull-to-refresh list with a slide list on top.
 * The channel must come through setChannel before the view is created, since init reads it back
 * from the arguments. mPage drives both the address and whether a reply replaces or extends the
 * data.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.edu.artexam.R;
import com.calberia.huangshan.activity.PhotoDetailActivity;
import com.calberia.huangshan.adapter.PicAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.entity.NewsListEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.LogUtils;

import java.util.ArrayList;

/***
 * 
 * 每个书画板块的ViewPager的page
 * 
 * 
 * ***/
public class PhotoFragment extends Fragment implements
		RequestCompleteListener<BaseEntity>,
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

	/** TAG **/
	private static final String TAG = "PhotoFragment";

	private Activity mActivity;
	private PullToRefreshListView mListView;
	private View mLoadingView;

	private Channel mChannel;

	private PicAdapter mAdapter;

	/** 栏目列表链接中 list.shtml 之前的前缀 **/
	private String mPrefix;

	/**
	 * This is the next page to request. It starts at 1, and handlePhotoBack increments it after
	 * each non-null reply, so a pull from the end asks for the following page.
	 */
	private int mPage = 1;

	private ArrayList<NewsEntity> mTopList = new ArrayList<NewsEntity>();
	/**
	 * After page 1 these hold the reply's own lists; later pages are appended to mBottomList in
	 * place so the existing adapter sees them.
	 */
	private ArrayList<NewsEntity> mBottomList = new ArrayList<NewsEntity>();

	/**
	 * init relies on the channel stored in the arguments; the field set here is overwritten there
	 * from the arguments.
	 */
	public void setChannel(Channel mChannel) {
		this.mChannel = mChannel;
		Bundle args = new Bundle();
		args.putSerializable("channel", mChannel);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.mActivity = activity;

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_item, container,
				false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		init();
		initViews(view);
		initEvents();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getData();
	}

	private void init() {
		mChannel = (Channel) getArguments().getSerializable("channel");
		String listUrl = mChannel.getListUrl();

		if (listUrl.contains("list.shtml")) {
			// Keeps everything before the first "list.shtml"; for example "photo/a/list.shtml"
			// gives the prefix "photo/a/".
			mPrefix = listUrl.split("list.shtml")[0];
			LogUtils.i(TAG, "prefix->" + mPrefix);
		}
	}

	private void initViews(View view) {
		mLoadingView = view.findViewById(R.id.loading_view);
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		// The list stays hidden behind the loading view until a reply or a failure arrives.
		mListView.setVisibility(View.GONE);
	}

	private void initEvents() {
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void getData() {
		String url = getUrl();
		LogUtils.i(TAG, "url->" + url);

		RequestUtils requestUtils = new RequestUtils(mActivity, this,
				9, 1);
		 requestUtils.setUrl(url);
		requestUtils.setShowDialog(false);
		requestUtils.getData();
	}

	private String getUrl() {
		String url = "";
		// Page 1 or below uses list.shtml and later pages use list_N.shtml: with mPage 3 the
		// result is the prefix followed by "list_3.shtml".
		if (mPage <= 1) {
			url = mPrefix + "list.shtml";
		} else {
			url = mPrefix + "list_" + mPage + ".shtml";
		}

		if (!url.startsWith("http://")) {
			url = "http://php.portal.example/" + url;
		}
		return url;
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		if (entity != null && entity instanceof Response) {
			Response response = (Response) entity;
			switch (whichRequest) {
			case 9:
				handlePhotoBack(response);
				break;
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		// On failure the spinner stops and the list is shown, but mPage is unchanged, so the next
		// pull retries the same page.
		mListView.onRefreshComplete();
		mListView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
	}

	private void handlePhotoBack(Response response) {
		mListView.onRefreshComplete();
		mListView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);

		NewsListEntity newsListEntity = (NewsListEntity) response.getResult();
		if (newsListEntity != null) {
			ArrayList<NewsEntity> topList = newsListEntity.getList_slide();
			ArrayList<NewsEntity> bottomList = newsListEntity.getList();
			// Page 1 replaces both lists and builds a new adapter; later pages keep the slide list
			// and add only the bottom items.
			if (mPage == 1) {
				this.mTopList = topList;
				this.mBottomList = bottomList;

				mAdapter = new PicAdapter(mActivity, mTopList, mBottomList);
				mListView.setAdapter(mAdapter);
			} else {
				mBottomList.addAll(bottomList);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}

			mPage++;
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
		switch (mode) {
		case PULL_FROM_START:
			// Resetting to 1 makes the reply replace the data instead of appending to it.
			mPage = 1;
			getData();
			break;

		case PULL_FROM_END:
			getData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 有顶部轮播时列表位置需减去一项
		position = mTopList != null && !mTopList.isEmpty() && position != 0 ? position-1 : position;
		// For example, with slides present a tap at position 3 looks up item 2; position 0 is
		// never shifted.
		NewsEntity newsBean = (NewsEntity) parent.getAdapter().getItem(
				position);
		if (null != newsBean) {
			Intent intent = new Intent(mActivity, PhotoDetailActivity.class);
			intent.putExtra("newsBean", newsBean);
			startActivity(intent);
		}
	}

}
