/*
 * Shows a paged news list for one Channel: the channel's list URL is cut into a path prefix, page
 * URLs are built from that prefix, and RequestUtils fetches them under request id 3 with the
 * result coming back through onRequestCompleteListener. Page 1 replaces the top slide list and the
 * bottom list and builds a new adapter, while later pages append to the bottom list only, and
 * mPage advances after each parsed page. A pull from the start resets to page 1, and a pull from
 * the end asks for the next page. setChannel must be called before the view is created, because
 * init reads the channel in onViewCreated.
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
import java.util.List;

/**
 * 新闻页面的Fragment
 * 
 */
public class ExamFragment extends Fragment implements
		RequestCompleteListener<BaseEntity>, PullToRefreshBase.OnRefreshListener<ListView>,
		AdapterView.OnItemClickListener, View.OnClickListener {

	
	private static final String TAG = "ListItemFragment";
	/**
	 * This single shared instance is returned by getExamFragment; the public no-argument
	 * constructor still lets the framework create instances itself.
	 */
	private static ExamFragment examFragment = null;
	private Activity mActivity;

	private PullToRefreshListView mListView;
	// 请求页码
	private int mPage = 1;

	private Channel mChannel;

	private View mLoadingView;
	

	/**
	 * The adapter is built when page 1 arrives and is reused for later pages and for view-count
	 * updates.
	 */
	private NewsAdapter mAdapter;
	
	/** 报料图标 */
	private ImageView mReportImg;

	/** 生成URL所用的参数 */
	private String mPrefix;
	/**
	 * init sets both fields from the channel URL; only mPrefix goes into request URLs, and
	 * mShtmlFileName is only logged.
	 */
	private String mShtmlFileName;
	
	/** 顶部轮播数据 */
	private ArrayList<NewsEntity> mTopList = new ArrayList<NewsEntity>();
	 /** 底部新闻数据 */
	private ArrayList<NewsEntity> mBottomList = new ArrayList<NewsEntity>();
	
	public ExamFragment(){
		
	}

	public void setChannel(Channel mChannel) {
		this.mChannel = mChannel;
	}

	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ExamFragment getExamFragment(){
		if (examFragment == null) {
			examFragment = new ExamFragment();
		}
		return examFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mActivity = activity;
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

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// init must run before getData, because getUrl builds the address from mPrefix.
		this.init();
		LogUtils.i("走了", "onViewCreated");
		
		this.initViews(view);
		this.getData();
		this.initEvents();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The report icon is shown only for channel type "1"; mReportImg is already set because
		// onViewCreated runs before this.
		if(mChannel != null) {
			String type = mChannel.getType();
			if(!CommonUtils.isNull(type) && "1".equals(type)) {	// 类型为1时显示报料图标
				this.mReportImg.setVisibility(View.VISIBLE);
			}
		}
		
		
	}
	
	private void init() {
		if(mChannel != null) {
			String listUrl = mChannel.getListUrl();
			// listUrl must be non-null and have a '.' after its last '/', or substring throws. For
			// example, with "news/list/index.shtml", lastSp is 9 and lastDot is 15, so mPrefix is
			// "news/list/index" and mShtmlFileName is "index".
			int lastSp = listUrl.lastIndexOf("/");
			int lastDot = listUrl.lastIndexOf(".");
			
			LogUtils.i(TAG, "lastSp,lastDot->" + lastSp + "," + lastDot);
			
			this.mPrefix = listUrl.substring(0, lastDot);
			LogUtils.i(TAG, "mPrefix->" + mPrefix);
			
			this.mShtmlFileName = listUrl.substring(lastSp + 1, lastDot);
			LogUtils.i(TAG, "mShtmlFileName->" + mShtmlFileName);
		}
	}

	private void initViews(View view) {
		this.mLoadingView = view.findViewById(R.id.loading_view);
		
		this.mListView = (PullToRefreshListView) view
				.findViewById(R.id.list_view);
		// The list stays hidden behind the loading view until the first page request succeeds or
		// fails.
		this.mListView.setVisibility(View.GONE);
		
		this.mReportImg = (ImageView) view.findViewById(R.id.report_img);
	}
	
	private void initEvents() {
		this.mListView.setOnRefreshListener(this);
		this.mListView.setOnItemClickListener(this);
		
		this.mReportImg.setOnClickListener(this);
	}

	private void getData() {
		String url = this.getUrl();
		LogUtils.i(TAG, "url->" + url);
		// 3 is the request id that comes back as whichRequest and routes the result to
		// handleNewsBack.
		RequestUtils requestUtils = new RequestUtils(mActivity, this, 3, 1);
		requestUtils.setUrl(url);
		// No progress dialog is shown, because the loading view covers the first load.
		requestUtils.setShowDialog(false);
		requestUtils.getData();
	}

	private String getUrl() {
		if(mChannel == null) {
			// Without a channel, an empty URL is returned.
			return "";
		}
		String url = "";
		if(this.mPage <= 1) {
			url = "http://www.exam-app.example/" + this.mPrefix + ".shtml";
		} else {
			url = "http://www.exam-app.example/" + this.mPrefix + "_" + this.mPage + ".shtml";
		}
		return url;
	}

	@Override
	public void onRequestCompleteListener(BaseEntity result, int whichRequest) {
		// Results that arrive while the fragment is being removed or is detached are dropped
		// before they touch any view.
		if(this.isRemoving() || this.isDetached()) {
			return;
		}
		if (result == null || !(result instanceof Response)) {
			return;
		}
		Response response = (Response) result;
		switch (whichRequest) {
		case 3:
			System.out.println("-------调取返回值");
			this.handleNewsBack(response);
			break;
		case 20:
			this.handleScanNums(response);	// 扫描量
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		if(this.isRemoving() || this.isDetached()) {
			return;
		}
		// A failure ends the pull indicator and, for the page request, reveals the list. mPage is
		// left unchanged, so the next pull asks for the same page again.
		this.mListView.onRefreshComplete();
		switch (whichRequest) {
		case 3:
			this.mListView.setVisibility(View.VISIBLE);
			this.mLoadingView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	private void handleNewsBack(Response response) {
		this.mListView.onRefreshComplete();
		this.mListView.setVisibility(View.VISIBLE);
		this.mLoadingView.setVisibility(View.GONE);
		NewsListEntity newsListEntity = (NewsListEntity) response.getResult();
		if(newsListEntity == null) {
			return;
		}
		ArrayList<NewsEntity> topList = newsListEntity.getList_slide();
		ArrayList<NewsEntity> bottomList = newsListEntity.getList();
		
		System.out.println(mPage+"----此次调取");
		
		
		// Only page 1 sets the top slides; later pages append to mBottomList and keep the existing
		// slides and adapter.
		if(this.mPage == 1) {
			mTopList = topList;
			mBottomList = bottomList;
			this.mAdapter = new NewsAdapter(mActivity, this.mTopList, this.mBottomList);
			this.mListView.setAdapter(this.mAdapter);
		} else {
			this.mBottomList.addAll(bottomList);
			if(this.mAdapter != null) {
				this.mAdapter.notifyDataSetChanged();
			}
		}
		
		this.getGlobalIds(bottomList);
		// mPage advances only after a page has been parsed, so a failed request does not skip a
		// page.
		mPage++;
		
	}
	
	/**
	 * Joins the content ids with commas and strips the trailing comma, so ids "a" and "b" give
	 * "a,b,", then "a,b". The result is only logged.
	 */
	private void getGlobalIds(List<NewsEntity> beans) {
		if(beans == null || beans.isEmpty()) {
			return;
		}
		String ids = "";
		for (NewsEntity newsBean : beans) {
			ids = ids + newsBean.getContentID() + ",";
		}
		if(!CommonUtils.isNull(ids) && ids.endsWith(",")) {
			ids = ids.substring(0, ids.length() - 1);
		}
		LogUtils.i("ids", ids + "");
	}
	
	private void handleScanNums(Response response) {
		ListViewsEntity listViewsEntity = (ListViewsEntity) response.getResult();
		if(listViewsEntity == null) {
			return;
		}
		ListViewsEntity.ListViewsResult listViewsResult = listViewsEntity.getResult();
		if(listViewsResult ==  null) {
			return;
		}
		ArrayList<ListViewsEntity.ListViews> listViews = listViewsResult.getList();
		if(listViews == null || listViews.isEmpty()) {
			return;
		}
		int listViewsSize = listViews.size();
		int listSize = this.mBottomList.size();
		// Every bottom item is compared with every count entry by id, and a match copies the count
		// into the item's scan number. The notifyDataSetChanged call needs mAdapter, which exists
		// only after page 1 has loaded.
		for(int i=0; i<listSize; i++) {
			for(int j=0; j<listViewsSize; j++) {
				NewsEntity newsBean = this.mBottomList.get(i);
				ListViewsEntity.ListViews listViewsBean = listViews.get(j);
				if(newsBean.getContentID().equals(listViewsBean.getGlobalid())) {
					LogUtils.i(TAG, "globalid,count in fragment->" + listViewsBean.getGlobalid() + "," + listViewsBean.getCount());
					newsBean.setScanNum(listViewsBean.getCount());
				}
			}
		}
		this.mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The current mode tells which edge the user pulled, which decides between reloading and
		// loading the next page.
		PullToRefreshBase.Mode mode = this.mListView.getCurrentMode();
		switch (mode) {
		case PULL_FROM_START:
			this.mPage = 1;
			this.getData();
			break;
		case PULL_FROM_END:
			this.getData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int i = position;
		// When top slides exist, a nonzero position is shifted down by one; for example, a tap at
		// position 4 reads item 3, while position 0 is left as it is.
		if(this.mTopList != null && !this.mTopList.isEmpty() && position != 0) {
			i = position - 1;
		}
		NewsEntity newsBean = (NewsEntity) parent.getAdapter().getItem(i);
		if(newsBean == null) {
			return;
		}
		
		String liveUrl = newsBean.getLive_url();
		if(!CommonUtils.isNull(liveUrl)) {	// 点播直播数据
			// On API level 20 (KITKAT_WATCH) and above, the video goes through
			// CommonUtils.startVideo. Below that level, VideoViewPlayingActivity opens with the
			// URL as the intent data.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
				CommonUtils.startVideo(mActivity, liveUrl);
			} else {
				Intent intenttoVideo = new Intent(mActivity, VideoViewPlayingActivity.class);			
				intenttoVideo.setData(Uri.parse(liveUrl));
				startActivity(intenttoVideo);
			} 
		}else{
		Intent intent = new Intent(mActivity, NewsDetailActivity.class);
		intent.putExtra("newsBean", newsBean);
		intent.putExtra("type", "dianbo");
		// This second "type" extra overwrites the first one, so NewsDetailActivity receives
		// "news".
		intent.putExtra("type", "news");
		startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the default branch exists, so a click on the report icon does nothing.
		switch (v.getId()) {

		default:
			break;
		}
	}

	public int getmPage() {
		return mPage;
	}

	/**
	 * Setting mPage to 1 makes the next getData fetch the first page and rebuild the adapter.
	 */
	public void setmPage(int mPage) {
		this.mPage = mPage;
	}
	
}
