/*
 * Shows the user's saved favorites as a paged pull-to-refresh list, opens a tapped item in
 * NewsDetailActivity and deletes a long-pressed item after a confirmation dialog. Every request
 * goes through RequestUtils with this activity as listener, and onRequestCompleteListener routes
 * responses by request code: 24 for the list, 26 for a delete. mPage, mList, mAdapter and mTotal
 * are shared paging state: page 1 replaces mList and builds a new adapter, later pages append, and
 * mPage advances after each list response that carries a result. A delete needs mSelectedBean,
 * which the long-press sets before the dialog opens.
 */
package com.calberia.huangshan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.calberia.huangshan.adapter.MyFavorAdapter2;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.MyCollectList;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.entity.StatusMessage;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.DialogDismissListener;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.DialogUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我的收藏列表
 *
 */
@SuppressLint("HandlerLeak")
public class MyFavorListActivity extends BaseFragmentActivity implements DialogDismissListener,
		RequestCompleteListener<BaseEntity> {

	private ImageView mBackImg;
	private TextView mTitleTv;
	/**
	 * Next page to request; onRefresh and onCreate reset it to 1, and handleMyCollectList advances
	 * it only after a list response with a result.
	 */
	private int mPage = 1;
	private PullToRefreshListView mListView;
	private MyFavorAdapter2 mAdapter;
	/**
	 * Handed to the adapter together with mList; onItemClick shifts the tapped position when this
	 * list is not empty.
	 */
	private List<MyCollectList.MyCollect> topList = new ArrayList<>();
	private List<MyCollectList.MyCollect> mList = new ArrayList<>();
	/**
	 * Set on long-press and read later by deleteCollect and the delete handlers, which remove the
	 * first mList entry equal to it.
	 */
	private MyCollectList.MyCollect mSelectedBean; // 选中的项
	/**
	 * Total count reported by the server, compared with the adapter's count to decide whether
	 * another page exists.
	 */
	private int mTotal = 0;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_favor_list);
		mBackImg = (ImageView) findViewById(R.id.my_favor_back);
		mTitleTv = (TextView) findViewById(R.id.my_favor_top_title);
		mTitleTv.setText("我的收藏");

		mBackImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = (PullToRefreshListView) findViewById(R.id.listView);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				PullToRefreshBase.Mode mode = mListView.getCurrentMode();
				switch (mode) {
				case PULL_FROM_START:
					// A pull from the top restarts at page 1 so the response replaces the list
					// instead of appending to it.
					mPage = 1;
					getRefreshData();
					break;
				case PULL_FROM_END:
					// Example: mTotal 25 with 25 items shown and mPage 4, so the toast shows and
					// no request is sent; mPage >= 2 means at least one page has loaded.
					if (mAdapter != null && mPage >= 2 && mAdapter.getCount() >= mTotal) {
						ToastUtils.displayToast(MyFavorListActivity.this, "没有更多收藏");
						// No request is made, so the handler ends the refresh animation 300 ms
						// later.
						mLoadMoreHandler.sendEmptyMessageDelayed(0, 300);
					} else {
						getRefreshData();
					}
					break;
				default:
					break;
				}
			}

		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// With a non-empty topList every position after 0 is reduced by one, e.g. tapping
				// position 3 reads item 2; position 0 is used as is.
				position = (topList == null || topList.isEmpty() || position==0)
						? position : position-1;
				MyCollectList.MyCollect favorBean = (MyCollectList.MyCollect)parent.getAdapter().getItem(position);
				
				if (favorBean != null) {
					Intent intent = new Intent(MyFavorListActivity.this,NewsDetailActivity.class);
					
					// The detail screen receives a NewsEntity built from the favorite, with type
					// "news" and an empty channel id.
					NewsEntity entity = new NewsEntity();
					entity.setContentID(favorBean.getId());
					entity.setContentUrl(favorBean.getUrl());
					entity.setTitle(favorBean.getTitle());
					entity.setDate(favorBean.getDate());
					intent.putExtra("newsBean", entity);
					intent.putExtra("type", "news");
					intent.putExtra("channelid", "");
					
					MyFavorListActivity.this.startActivity(intent);
				}
				
			}
		});

		mListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 弹出删除对话框
				MyCollectList.MyCollect favorBean = (MyCollectList.MyCollect)parent.getAdapter().getItem(position);
				if (favorBean != null) {
					LogUtils.i("collect", "bean->"+favorBean);
					// Kept for deleteCollect, which runs only if the dialog reports event 1.
					mSelectedBean = favorBean;
					DialogUtils.showSinglePictureDialog(MyFavorListActivity.this, MyFavorListActivity.this, 0);
				}
				// Returning true consumes the long-press so the normal item click does not also
				// fire.
				return true;
			}
		});

		// Kept hidden until handleMyCollectList shows it with the first page, so the empty list is
		// never seen.
		mListView.setVisibility(View.GONE);
		mPage = 1;
		getRefreshData();

	}


	/*
	 * 刷新
	 */
	private void getRefreshData() {
		// 请求数据
		AjaxParams param = new AjaxParams();
		// Each page holds 10 favorites; page comes from mPage, and style 3 is sent unchanged with
		// every list request.
		param.put("session", Preferences.getSession(this));
		param.put("page", mPage + "");
		param.put("per_num", "10");
		param.put("style", "3");
		
		// 获取收藏列表请求
		RequestUtils requestUtils = new RequestUtils(this, this,
				24, param, 2);
		// Request code 24 makes onRequestCompleteListener hand the result to handleMyCollectList.
		requestUtils.getData();

	}

	@Override
	public void onDialogEvents(int whichCase, int whichEvent) {
		// Only whichEvent 1 deletes. whichCase is not checked.
		if (0 == whichEvent) {
			LogUtils.i("tag", "取消");
		} else if (1 == whichEvent) {
			LogUtils.i("tag", "确定");
			deleteCollect();
		}
	}
	
	/**
	 * Needs mSelectedBean to be set by a long-press first; request code 26 routes the reply to
	 * handleDeleteCollect.
	 */
	private void deleteCollect() {
		// 删除收藏
		AjaxParams params = new AjaxParams();
		params.put("session", Preferences.getSession(this));
		params.put("globalid", mSelectedBean.getId());
		
		RequestUtils requestUtils = new RequestUtils(this, this,
				26, params, 2);
		requestUtils.getData();

	}

	/**
	 * Callback form of the delete result: toasts the message, then on status "1" removes the first
	 * mList entry equal to mSelectedBean and refreshes the adapter.
	 */
	class DeleteCallBack implements com.calberia.huangshan.utils.Callback<StatusMessage> {

		@Override
		public void execute(StatusMessage statusMessage) {
			if (statusMessage != null) {
				String status = statusMessage.getStatus();
				String message = statusMessage.getMessage();
				Toast.makeText(MyFavorListActivity.this, message, Toast.LENGTH_SHORT)
						.show();
				if ("1".equals(status)) {
					Iterator<MyCollectList.MyCollect> iterator = mList.iterator();
					while (iterator.hasNext()) {
						MyCollectList.MyCollect object = iterator.next();
						if (object.equals(mSelectedBean)) {
							iterator.remove();
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}

	}
	
	
	
	
	
	/**
     * 加载更多
     */
    @SuppressLint("HandlerLeak")
	private Handler mLoadMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ends the pull-to-refresh animation when the delayed message arrives.
            mListView.onRefreshComplete();
        }
    };    

    @Override
    public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
    	// The indicator is stopped for every reply, including delete replies and entities that are
    	// not a Response.
    	mListView.onRefreshComplete();

    	if (entity != null && entity instanceof Response) {
    		Response response = (Response)entity;
    		
    		switch (whichRequest) {
			case 24:
				handleMyCollectList(response);
				break;
			case 26:
				handleDeleteCollect(response);
				break;
			default:
				break;
			}
    	}
    	
    }

    @Override
    public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
    	// Only the indicator stops; mPage is unchanged, so the next pull asks for the same page
    	// again.
    	mListView.onRefreshComplete();
    }

    /**
     * 我的收藏
     * @param response
     */
    private void handleMyCollectList(Response response) {
    	// The cast relies on RequestUtils having parsed request 24 into a MyCollectList.
    	MyCollectList myCollectList = (MyCollectList)response.getResult();
    	if (myCollectList != null) {
    			MyCollectList.MyCollectResult myCollectResult = myCollectList.getResult();
    			if (myCollectResult != null) {
    				mTotal = myCollectResult.getTotal();
    				ArrayList<MyCollectList.MyCollect> beans = myCollectResult.getList();
    				if (mPage == 1) {
    					// Page 1 swaps in the server's list and a new adapter, dropping any pages
    					// loaded before.
    					mList = beans;
    					mAdapter = new MyFavorAdapter2(MyFavorListActivity.this, topList,mList);
    					mListView.setAdapter(mAdapter);
    					// 防止首次闪动
    					mListView.setVisibility(View.VISIBLE);
    				} else {
    					// The adapter was built on mList, so appending here and notifying is
    					// enough to show the new rows.
    					mList.addAll(beans);
    					if (mAdapter != null) {
    						mAdapter.notifyDataSetChanged();
    					}
    				}
    				// Example: after the first page mPage becomes 2, so the next pull from the end
    				// requests page 2.
    				mPage++;
    			}
    	}
    }

    /**
     * 删除收藏
     * @param response
     */
    private void handleDeleteCollect(Response response) {
    	String status = response.getStatus();
		String message = response.getMessage();
		// The server message is toasted only when CommonUtils.isNull reports it non-empty.
		if (!CommonUtils.isNull(message)) {
			ToastUtils.displayToast(MyFavorListActivity.this, message);
		}
		// Status "1" means the delete succeeded; only the first matching entry is removed before
		// the loop stops.
		if ("1".equals(status)) {
			Iterator<MyCollectList.MyCollect> iterator = mList.iterator();
			while (iterator.hasNext()) {
				MyCollectList.MyCollect object = iterator.next();
				if (object.equals(mSelectedBean)) {
					iterator.remove();
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
    }
}
