/*
 * Shows a paged, pull-to-refresh list of tool entries loaded from a URL that startActivity hands
 * over through static fields. onCreate splits that URL into prefix, file name and type. getData
 * then builds the current page's URL from mPage and sends request 43. The completion callback
 * replaces or appends items in mToolListEntitys, the list the adapter shares, and advances mPage.
 * Pulling from the start reloads page 1, and pulling from the end fetches the next page. Tapping
 * an item opens CommonDetailActivity with flags taken from mNeedAnswer.
 */
package com.calberia.huangshan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.artexam.R;
import com.calberia.huangshan.adapter.ToolListAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.entity.ToolListEntity;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;

import java.util.ArrayList;

public class ToolListActivity extends BaseFragmentActivity implements RequestCompleteListener<BaseEntity>,PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener,View.OnClickListener {

	private static final String TAG = "ToolListActivity";

	private PullToRefreshListView mListView;
	private ToolListAdapter toolListAdapter;
	private View mLoadingView;
	private ImageView mBackIv;
	private TextView mTitleTv;
	private Activity mActivity;
	/**
	 * These three are static so startActivity can set them before any instance exists; onCreate
	 * reads them, and a later startActivity call overwrites them for every instance.
	 */
	private static String mUrl = null;
	private static String mTitle = null;
	private static boolean mNeedAnswer ;
	private String mPrefix;
	private String mFileName;
	private String mFileType;
	/**
	 * Next page to request: it starts at 1 and only advances after a non-empty result, so an empty
	 * or failed page is requested again on the next pull.
	 */
	private int mPage ;
	private ArrayList<ToolListEntity> mToolListEntitys = new ArrayList<ToolListEntity>();

	/**
	 * No intent extras are used, so the activity must be opened through this method; started any
	 * other way, it reads whatever static values are left over, and if mUrl is empty it finishes.
	 */
	public static void startActivity(Context context,String url,String title,boolean needAnswer){
		mUrl = url;
		mTitle = title;
		mNeedAnswer = needAnswer;
		Intent intent = new Intent(context, ToolListActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mPage = 1;
		setContentView(R.layout.activity_tool_list);
		initData();
		// No URL to load: the activity is already finishing
		if (isFinishing()) {
			return;
		}
		initViews();
		getData();
		setListeners();
	}


	/**
	 * The URL is expected to contain a '/' and a final '.'; for example "a/b/tools.json" gives
	 * lastSp 3, lastDot 9, prefix "a/b/tools", file name "tools" and type "json".
	 */
	private void initData(){
		if(CommonUtils.isNull(mUrl)){
			finish();
		}else{
			int lastSp = mUrl.lastIndexOf("/");
			int lastDot = mUrl.lastIndexOf(".");
			LogUtils.i(TAG, "lastSp,lastDot->"+lastSp+","+lastDot);
			mPrefix = mUrl.substring(0, lastDot);
			LogUtils.i(TAG, "mPrefix->"+mPrefix);
			mFileName = mUrl.substring(lastSp+1, lastDot);
			LogUtils.i(TAG, "mFileName->"+mFileName);
			mFileType = mUrl.substring(lastDot+1, mUrl.length());
			LogUtils.i(TAG, "mFileType->"+mFileType);
		}
	}

	private void initViews() {
		mBackIv = (ImageView) findViewById(R.id.left_img);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mBackIv.setVisibility(View.VISIBLE);
		mTitleTv.setText(mTitle);
		mLoadingView = findViewById(R.id.loading_view);
		mListView = (PullToRefreshListView) findViewById(R.id.list_view);
		// The list stays hidden behind the loading view until the first response or failure
		// arrives.
		mListView.setVisibility(View.GONE);

		toolListAdapter = new ToolListAdapter(mActivity, mToolListEntitys);
		mListView.setAdapter(toolListAdapter);

	}

	private void getData() {
		// 43 tags this request so onRequestCompleteListener can route the result to
		// handleToolDetailBack.
		RequestUtils requestUtils = new RequestUtils(mActivity, this, 43, 1);
		requestUtils.setUrl(this.getUrl());
		requestUtils.getData();
	}

	// Builds the page URL: "prefix.type" for the first page, "prefix_page.type" after that
	private String getUrl(){
		String url="";
		if(mPage > 1)
		{
			if(!mPrefix.startsWith("http://")){
				url = "http://api.examhost.example/" + mPrefix+"_"+mPage+"."+mFileType;
			}else{
				url = mPrefix+"_"+mPage+"."+mFileType;
			}
		}else{
			if(!mPrefix.startsWith("http://")){
				url = "http://api.examhost.example/" + mPrefix+"."+mFileType;
			}else{
				url = mPrefix+"."+mFileType;
			}
		}
		return url;
	}

	private void setListeners() {
		mBackIv.setOnClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Only Response results are handled; any other entity, or null, is ignored.
		if (entity != null && entity instanceof Response) {
			Response response = (Response) entity;
			switch (whichRequest) {
			case 43:
				handleToolDetailBack(response);
				break;
			default:
				break;
			}
		}
	}


	private void handleToolDetailBack(Response response) {
		mListView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		// The refresh indicator is stopped even when the page comes back empty.
		mListView.onRefreshComplete();

		@SuppressWarnings("unchecked")
		ArrayList<ToolListEntity> toolListEntitys = (ArrayList<ToolListEntity>) response.getResult();
		if (toolListEntitys != null && !toolListEntitys.isEmpty()) {
			// Page 1 replaces the list so a pull from the start does not duplicate entries, while
			// later pages are appended.
			if(mPage == 1){
				mToolListEntitys.clear();
				mToolListEntitys.addAll(toolListEntitys);
				toolListAdapter.notifyDataSetChanged();
			}else{
				mToolListEntitys.addAll(toolListEntitys);
				if(toolListAdapter != null){
					toolListAdapter.notifyDataSetChanged();
				}
			}
			mPage ++;
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		mListView.onRefreshComplete();
		mListView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The entry is read from the adapter that delivered the click, rather than by indexing
		// mToolListEntitys with the position.
		ToolListEntity entity = (ToolListEntity) parent.getAdapter().getItem(position);
		if(entity != null){
			// The third-to-last and second-to-last flags are opposites: one is !mNeedAnswer and
			// the other is mNeedAnswer.
			CommonDetailActivity.startActivityByUrl(this,entity.getUrl(),entity.getTitle(),true,!mNeedAnswer,mNeedAnswer,entity.getContentID(),false);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
		// A pull from the start resets to page 1, and a pull from the end keeps mPage, which
		// already points at the next page.
		if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
			mPage = 1;
			getData();
		} else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
			getData();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
