/*
 * Shows one channel's live list in a pull-to-refresh ListView and opens a player when an item is
 * tapped. The owning pager calls setChannel before the view exists; onViewCreated derives mPrefix
 * from the channel's list URL, and then onActivityCreated requests page mPage. Results for request
 * id 14 either replace the lists and adapter (page 1) or append to the bottom list (later pages),
 * then advance mPage. Pulling from the start resets to page 1, and pulling from the end requests
 * the page mPage already points to.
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
import android.widget.ListView;

import com.edu.artexam.R;
import com.calberia.huangshan.activity.VideoViewPlayingActivity;
import com.calberia.huangshan.adapter.NewsAdapter;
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

/**
 * 视听fragment中具体列表页面fragment
 * 
 */
public class LiveFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener,RequestCompleteListener<BaseEntity>{
	private static final String TAG = "LiveFragment";
	/**父容器*/
	private Activity mActivity;
	/**列表*/
	private PullToRefreshListView mListView;
	/**加载中view*/
	private View mLoadingView;
	/**文章栏目实体*/
	private Channel mChannel;
	/**当前请求页*/
	private int mPage = 1;
	/**顶部滚动新闻*/
	private ArrayList<NewsEntity> mTopList = new ArrayList<NewsEntity>();
	/**底部列表新闻*/
	private ArrayList<NewsEntity> mBottomList = new ArrayList<NewsEntity>();
	/**当前栏目列表页，根据分类信息计算得到*/
	private String mPrefix;
	/**新闻文章列表适配器*/
	private NewsAdapter mAdapter;

	/**
	 * 设置栏目对象，为了获取栏目相关信息
	 * 
	 * @param channel
	 */
	public void setChannel(Channel channel) {
		// Must run before onViewCreated, because init reads mChannel's list URL.
		this.mChannel = channel;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_live_item, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//初始化内部数据
		init();
		//初始化view
		initViews(view);
		//初始化事件
		initEvents();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//获取数据
		getData();
	}
	
	/**
	 * 初始化内部数据
	 */
	private void init(){
		String listUrl = mChannel.getListUrl();//直播间地址
		// Example: a list URL "a/b/list.shtml" gives the prefix "a/b/".
		if(listUrl.contains("list.shtml")) {
			mPrefix = listUrl.split("list.shtml")[0];//直播间的地址根目录
			LogUtils.i(TAG, "prefix->" + mPrefix);
		}
	}
	
	/**
	 * 初始化view
	 * @param view 父容器
	 */
	private void initViews(View view){
		mLoadingView = view.findViewById(R.id.loading_view);
        mListView = (PullToRefreshListView)view.findViewById(R.id.list_view);
        // The list stays hidden behind the loading view until the first response or failure
        // arrives.
        mListView.setVisibility(View.GONE);
	}
	
	/**
	 * 初始化事件
	 */
	private void initEvents(){
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 数据网络请求
	 */
	private void getData() {
		String url = getUrl();
		LogUtils.i(TAG, "url->" + url);
		// The 14 here is the id that onRequestCompleteListener matches to route the result to
		// handleLiveBack.
		RequestUtils requestUtils = new RequestUtils(mActivity, this, 14, 1);
		requestUtils.setUrl(url);
		requestUtils.setShowDialog(false);
		requestUtils.getData();
	}
	
	// 第一页为 list.shtml，之后的页为 list_页码.shtml
	private String getUrl(){
		String url;
		if(mPage <= 1) {
			url = mPrefix + "list.shtml";
		} else {
			url = mPrefix + "list_" + mPage + ".shtml";
		}
		if(! url.startsWith("http://")) {
			url = "http://php.portal.example/" + url;
		}
		
		return url;
	}
	
	/** 数据返回处理 */
	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		if (entity != null && entity instanceof Response) {
			Response response = (Response) entity;
			switch (whichRequest) {
			case 14:
				handleLiveBack(response);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		// A failure still ends the pull gesture and swaps the loading view for the list, so the
		// user can pull again; mPage is unchanged, so the next pull retries the same page.
		mListView.onRefreshComplete();
		mListView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
	}
	
	/**
	 * 处理请求返回信息
	 * @param response 返回结果
	 */
	private void handleLiveBack(Response response){
		mListView.onRefreshComplete();
		mListView.setVisibility(View.VISIBLE);//打开此界面数据加载请求成功后，列表显示
		mLoadingView.setVisibility(View.GONE);//如果此界面是第一次加载中界面，数据加载好后，此加载中界面不再显示
		
		NewsListEntity newsListEntity = (NewsListEntity)response.getResult();//获取直播列表result中的内容

		if(newsListEntity != null){
			ArrayList<NewsEntity> topList = newsListEntity.getList_slide();//顶部滚动列表
			ArrayList<NewsEntity> bottomList = newsListEntity.getList();//正文的直播列表
			
			// Page 1, whether the first load or a pull from the start, replaces both lists and
			// builds a new adapter around them.
			if(mPage == 1){
				
				mTopList = topList;
				mBottomList = bottomList;
				//没有适配器必须创建一个适配器保存数据，并给listview创建适配器
				mAdapter = new NewsAdapter(mActivity, mTopList, mBottomList);
				mListView.setAdapter(mAdapter);
			}else{
				// Later pages append only to the bottom list; the top slide list stays as page 1
				// left it.
				mBottomList.addAll(bottomList);
				
				if(mAdapter != null){
					//这里更新数据,不用考虑数据的交叉，addAll已经在最最后的地方addAll
					mAdapter.notifyDataSetChanged();
				}
			}
			
			// Example: after page 1 loads mPage becomes 2, so the next pull from the end asks for
			// list_2.shtml.
			mPage = mPage + 1;
		}
	}

	/**下拉刷新、上拉加载实现方法*/
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
		switch (mode) {
		// Setting mPage to 1 makes handleLiveBack rebuild the adapter; a pull from the end keeps
		// mPage, which already names the next page, and no end-of-data check is made.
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

	/**条目点击事件监听*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// When the top slide list is not empty, any position other than 0 is reduced by one before
		// the item is read, e.g. a tap at 3 reads item 2.
		if(mTopList != null && !mTopList.isEmpty() && position != 0){//如果顶部不为空，则位置相应减1
			position -= 1;
		}
		NewsEntity newsBean = (NewsEntity)parent.getAdapter().getItem(position);
		if(newsBean != null){
			LogUtils.i(TAG, "live item->" + newsBean);
			String videoUrl = newsBean.getLive_url();
			// Items without a live URL are ignored on tap.
			if (!CommonUtils.isNull(videoUrl)) {
				LogUtils.i(TAG, "播放地址->" + videoUrl);
				int apiVersion = Build.VERSION.SDK_INT;
				LogUtils.i(TAG, "videoUrl->" + videoUrl);
				LogUtils.i(TAG, "apiVersion->" + apiVersion);
				if(apiVersion >= Build.VERSION_CODES.KITKAT_WATCH){//API 20及以上交给CommonUtils播放，低版本采用此项目自带播放界面
					CommonUtils.startVideo(mActivity, videoUrl);
				}else{
					Intent intent = new Intent(mActivity, VideoViewPlayingActivity.class);
					// On older versions the URL reaches VideoViewPlayingActivity as the intent's
					// data Uri.
					intent.setData(Uri.parse(videoUrl));
					startActivity(intent);
				}
			}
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
}
