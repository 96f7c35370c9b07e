/*
 * Shows system messages as a paged pull-to-refresh list, fetched from static page URLs built from
 * a fixed path prefix instead of a page parameter. onCreate derives mPrefix, wires the listeners
 * and requests page 1; getUrl turns mPage into the URL for each request. Replies with request code
 * 56 replace the list on page 1 and hand later pages to the adapter, and mPage advances after each
 * reply that carries messages.
 */
package com.calberia.huangshan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.calberia.huangshan.adapter.SystemMessageAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.entity.SystemMessageBean;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MySystemMessage extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener<ListView>,RequestCompleteListener<BaseEntity>, View.OnClickListener{
	
	private ImageView mBackImg;
	private TextView mTitleTv;
	private int mPage = 1;
	private PullToRefreshListView mListView;
	private SystemMessageAdapter mAdapter;
	private List<SystemMessageBean.MessageObj> mList = new ArrayList<SystemMessageBean.MessageObj>();
	private int mTotal = 0;
	private String mPrefix;
	

	public void initEvent() {
		mBackImg.setOnClickListener(this);
		mListView.setOnRefreshListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.system_message_layout);
		// Worked example: lastDot is 10, so mPrefix becomes "/stxx/list"; lastSp is only logged.
		String listUrl = "/stxx/list.shtml";
		int lastSp = listUrl.lastIndexOf("/");
		int lastDot = listUrl.lastIndexOf(".");
		LogUtils.i("", "lastSp,lastDot->"+lastSp+","+lastDot);
		mPrefix = listUrl.substring(0, lastDot);
		mBackImg = (ImageView) findViewById(R.id.message_back);
		mTitleTv = (TextView) findViewById(R.id.message_top_title);
		mTitleTv.setText("系统消息");
		
		mListView = (PullToRefreshListView) findViewById(R.id.listView);

		mPage = 1;
		initEvent();

		getRefreshData();
	}
	
	/**
	 * 获取url
	 * @return
	 */
	private String getUrl() {
		String url = "";
		if (mList != null) {
			if (mPage <= 1) {
				// Example: page 1 requests the base address followed by "/stxx/list.shtml".
				url = "http://www.exam-app.example/"+mPrefix+".shtml";

			} else {
				// Example: page 3 requests the base address followed by "/stxx/list_3.shtml".
				url = "http://www.exam-app.example/"+mPrefix+"_"+mPage+".shtml";

			}
		}
		
		return url;
	}

	/*
	 * 刷新
	 */
	private void getRefreshData() {
        // 获取系统消息
		String url = getUrl();
		// The parameters come from ParamsUtils; the page number travels only in the URL.
		AjaxParams param = ParamsUtils.getMessageParam(this);
        RequestUtils requestUtils = new RequestUtils(this, this, 56,
                param, 1);
        // The URL has to be set before getData so the request goes to the page built by getUrl.
        requestUtils.setUrl(url);
        requestUtils.getData();

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		mListView.onRefreshComplete();
		if (entity != null && entity instanceof Response) {
	        Response response = (Response)entity;
	        
	        switch (whichRequest) {
			case 56:
				// 系统消息
				ArrayList<SystemMessageBean.MessageObj> message = (ArrayList<SystemMessageBean.MessageObj>)response.getResult();
				
				if (message != null) {
						// Page 1 replaces mList and builds a new adapter on it.
						if (mPage == 1) {
							mList = message;
							mAdapter = new SystemMessageAdapter(this, mList);
							mListView.setAdapter(mAdapter);
						} else {
							// Later pages are passed to the adapter's notifyDataSetChanged
							// overload and are not added to mList here.
							mAdapter.notifyDataSetChanged(message);
						}
						// Example: after the first page mPage is 2, so the next pull from the end
						// asks for the "_2" page.
						mPage++;
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		// Only the indicator stops; mPage stays the same, so the next pull retries that page.
		mListView.onRefreshComplete();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_back:
			finish();
			break;
		}

	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		PullToRefreshBase.Mode mode = mListView.getCurrentMode();
		switch (mode) {
		case PULL_FROM_START:
			mPage = 1;
			getRefreshData();
			break;
		case PULL_FROM_END:
			// mAdapter exists once the first page has loaded; before that a pull from the end only
			// shows a toast and ends the refresh.
			if (mAdapter != null) {
				getRefreshData();
			} else {
				ToastUtils.displayToast(this, "没有更多消息");
				mListView.onRefreshComplete();
			}

			break;

		default:
			break;
		}
	} 
	
	
	
}
