/*
 * Shows one channel's paged news and video list in a pull-to-refresh list and opens a tapped item
 * either as a video or as a detail screen. The channel must be set with setChannel before the view
 * is created, because onViewCreated derives the URL prefix from it, binds the views, sends request
 * 3 for the current page and then wires the listeners. Results come back through
 * onRequestCompleteListener, which routes request 3 to the page handler and request 20 to the
 * view-count merge. mPage is shared state: a successful page advances it, a pull from the start
 * resets it to 1, and a pull from the end requests whatever page it now holds.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.edu.artexam.R;
import com.calberia.huangshan.activity.NewsDetailActivity;
import com.calberia.huangshan.activity.VideoViewPlayingActivity;
import com.calberia.huangshan.adapter.NewsAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.ListViewsEntity;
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
import java.util.Iterator;
import java.util.List;

public class VideoMyFragment extends Fragment implements RequestCompleteListener<BaseEntity>, PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = "ListItemFragment";
	private Activity mActivity;
	private PullToRefreshListView mListView;
	private NewsAdapter mAdapter;
	private View mLoadingView;
	private Channel mChannel;
	/**
	 * The 1-based number of the next page to request; after page 1 loads it holds 2, so a pull
	 * from the end then asks for the "_2" file.
	 */
	private int mPage = 1;
	private String mPrefix;
	private String mShtmlFileName;
	/**
	 * Holds the slide entries from the first page only, and is replaced whenever page 1 is loaded
	 * again.
	 */
	private ArrayList<NewsEntity> mTopList = new ArrayList<NewsEntity>();
	/**
	 * Collects list entries across pages: page 1 replaces it and later pages append to it, and it
	 * is the list that view counts are merged into.
	 */
	private ArrayList<NewsEntity> mBottomList = new ArrayList<NewsEntity>();
	private ImageView mReportImg;//我要报料
	private static VideoMyFragment videoFragment = null;
	public void setChannel(Channel channel) {
		this.mChannel = channel;
	}

	/**
	 * Lazily creates one instance, keeps it in the static field, and returns that same object on
	 * every later call.
	 */
	public static VideoMyFragment getVideoMyFragment(){
		if(videoFragment ==null){
			videoFragment = new VideoMyFragment();
		}
		return  videoFragment;
	}
	public VideoMyFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.i("走了", "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hot, container, false);
		LogUtils.i("走了", "onCreateView");
		return view;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
		LogUtils.i("走了", "onViewCreated");
		initViews(view);
		getData();
		initEvents();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mChannel != null) {
			String type = mChannel.getType();
			if(!CommonUtils.isNull(type)&&"1".equals(type)){
				mReportImg.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Requires the channel's list URL to contain a '.', or substring gets -1 and throws; for
	 * "news/video/index.shtml", lastSp is 10 and lastDot is 16, so mPrefix is "news/video/index"
	 * and mShtmlFileName is "index".
	 */
	private void init() {
		if (mChannel != null) {
			String listUrl = mChannel.getListUrl();
			int lastSp = listUrl.lastIndexOf("/");
			int lastDot = listUrl.lastIndexOf(".");
			LogUtils.i(TAG, "lastSp,lastDot->" + lastSp + "," + lastDot);
			mPrefix = listUrl.substring(0, lastDot);
			LogUtils.i(TAG, "mPrefix->" + mPrefix);
			mShtmlFileName = listUrl.substring(lastSp + 1, lastDot);
			LogUtils.i(TAG, "mShtmlFileName->" + mShtmlFileName);
		}
	}

	private void initViews(View view) {
		mLoadingView = view.findViewById(R.id.loading_view);
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		// The list stays hidden behind the loading view until the first page succeeds or fails.
		mListView.setVisibility(View.GONE);
		mReportImg = (ImageView) view.findViewById(R.id.report_img);
	}

	private void initEvents() {
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mReportImg.setOnClickListener(this);
	}

	private void getData() {
		String url = getUrl();
		LogUtils.i(TAG, "url->" + url);
		// Request id 3 is the value onRequestCompleteListener and onRequestFailListener switch on
		// to reach the page handling.
		RequestUtils requestUtils = new RequestUtils(mActivity, this, 3, 1);
		requestUtils.setUrl(url);
		requestUtils.setShowDialog(false);
		requestUtils.getData();
	}

	/**
	 * 根据不同页面拼接url
	 */
	private String getUrl() {
		if (mChannel == null) {
			return "";
		}
		String url = "";
		if (mPage <= 1) {
			url = "http://www.exam-portal.example/" + mPrefix + ".shtml";
		} else {
			url = "http://www.exam-portal.example/" + mPrefix + "_" + mPage + ".shtml";
		}
		return url;
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Drops results that arrive while the fragment is being removed or is detached, so its
		// views are not touched then.
		if (isRemoving() || isDetached()) {
			return;
		}
		if (entity == null || !(entity instanceof Response)) {
			return;
		}
		Response response = (Response) entity;
		switch (whichRequest) {
		case 3:
			System.out.println("-------调取返回值");
			handleNewsBack(response);
			break;
		case 20:
			handleScanNums(response);
			break;
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
		if (isRemoving() || isDetached()) {
			return;
		}
		// Stops the refresh indicator on any failure; for the page request it also reveals the
		// list so the user can pull again.
		mListView.onRefreshComplete();
		switch (whichRequest) {
		case 3:
			mListView.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);
			break;
		case 20:

			break;
		}
	}

	/**
	 * On page 1 both lists are replaced and a new adapter is built, while later pages only append
	 * to the bottom list and notify the existing adapter. mPage is incremented only when a result
	 * is present, so a page with no result is requested again on the next pull.
	 */
	private void handleNewsBack(Response response) {
		mListView.onRefreshComplete();
		mListView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		NewsListEntity newsListEntity = (NewsListEntity) response.getResult();
		if (newsListEntity != null) {
			ArrayList<NewsEntity> topList = newsListEntity.getList_slide();
			ArrayList<NewsEntity> bottomList = newsListEntity.getList();
			System.out.println(mPage+"----此次调取");
			if(mPage == 1){
				mTopList = topList;
				mBottomList = bottomList;
				mAdapter = new NewsAdapter(mActivity, mTopList, mBottomList);
				mListView.setAdapter(mAdapter);
			}else{
				mBottomList.addAll(bottomList);
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
			}
			getGlobalIds(bottomList);
			mPage++;
		}
	}

	/**
	 * Joins the content IDs with commas and drops the trailing comma, so IDs 11 and 12 give
	 * "11,12"; the result is only logged.
	 */
	private void getGlobalIds(List<NewsEntity> beans) {
		if (beans == null || beans.isEmpty()) {
			return;
		}
		String ids = "";
		for (Iterator<NewsEntity> iterator = beans.iterator(); iterator.hasNext();) {
			NewsEntity bean = iterator.next();
			ids += (bean.getContentID() + ",");
		}
		if (!CommonUtils.isNull(ids) && ids.endsWith(",")) {
			ids = ids.substring(0, ids.length() - 1);
		}
		LogUtils.i("ids", ids + "");
	}

	/**
	 * Compares every bottom-list entry with every view-count entry by content ID and copies the
	 * matching count onto the entry before it refreshes the adapter.
	 */
	private void handleScanNums(Response response) {
		ListViewsEntity listViewsEntity = (ListViewsEntity) response.getResult();
		if (listViewsEntity != null) {
			ListViewsEntity.ListViewsResult listViewsResult = listViewsEntity.getResult();
			if (listViewsResult != null) {
				ArrayList<ListViewsEntity.ListViews> listViews = listViewsResult.getList();
				if (listViews != null && !listViews.isEmpty()) {
					int listViewsSize = listViews.size();
					int listSize = mBottomList.size();
					for (int i = 0; i < listSize; i++) {
						for (int j = 0; j < listViewsSize; j++) {
							NewsEntity bean = mBottomList.get(i);
							ListViewsEntity.ListViews listViewsItem = listViews.get(j);
							if (bean.getContentID().equals(listViewsItem.getGlobalid())) {
								LogUtils.i(TAG, "globalid,count in fragment->" + listViewsItem.getGlobalid() + "," + listViewsItem.getCount());
								bean.setScanNum(listViewsItem.getCount());
							}
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The current mode tells which end of the list was pulled.
		PullToRefreshBase.Mode mode = mListView.getCurrentMode();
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int i;
		// When slide entries exist and the tap is not on position 0, the adapter is read one index
		// lower, so position 3 reads item 2.
		if (mTopList != null && !mTopList.isEmpty() && position != 0) {
			i = position - 1;
		} else {
			i = position;
		}
		NewsEntity newsBean = (NewsEntity) parent.getAdapter().getItem(i);
		if (newsBean != null) {
			String liveUrl = newsBean.getLive_url();
			if (!CommonUtils.isNull(liveUrl)) {
				// On API level 20 (KITKAT_WATCH) and above, playback goes through
				// CommonUtils.startVideo; older versions start VideoViewPlayingActivity with the
				// URL as the intent data.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
					CommonUtils.startVideo(mActivity, liveUrl);
				} else {
					Intent intent = new Intent(mActivity, VideoViewPlayingActivity.class);
					intent.setData(Uri.parse(liveUrl));
					startActivity(intent);
				}
			} else {
				// Entries without a live URL open the detail screen, which receives the whole
				// entity as an extra.
				Intent intent = new Intent(mActivity, NewsDetailActivity.class);
				intent.putExtra("newsBean", newsBean);
				intent.putExtra("type", "dianbo");
				intent.putExtra("type", "news");
				startActivity(intent);
			}
		}
	}

	public int getmPage() {
		return mPage;
	}

	/**
	 * Lets callers set the page that the next request uses, for example 1 to restart paging.
	 */
	public void setmPage(int mPage) {
		this.mPage = mPage;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.report_img://我要报料
				break;
		}
	}
}
