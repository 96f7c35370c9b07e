/*
 * Shows the user's unsubscribe order list in a pull-to-refresh list, loaded page by page from the
 * server, and opens a detail page when an item is tapped. onActivityCreated requests page mPage
 * using the stored session, and request id 51 results go to handleMyCollectList. That method
 * records the reported total, replaces or appends to mList, and advances mPage. A pull from the
 * end is refused once the adapter holds the total, and mLoadMoreHandler then closes the pull
 * indicator after a short delay.
 */
package com.calberia.huangshan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.calberia.huangshan.activity.CommonDetailActivity;
import com.calberia.huangshan.adapter.MakeFragmentAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.MyCollectList;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MakeUpFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>, RequestCompleteListener<BaseEntity>,View.OnClickListener{
	private static final String TAG = "MakeUpFragment";
    private Context mContext;
    private TextView mTitleTv;
    private ImageView mBackImg;
    private PullToRefreshListView mListView;
    private MakeFragmentAdapter mAdapter;
    private int mPage = 1;
    /**
     * Never filled here; it is handed to the adapter empty as its top rows.
     */
    private List<MyCollectList.MyCollect> topList = new ArrayList<MyCollectList.MyCollect>();
    private List<MyCollectList.MyCollect> mList = new ArrayList<MyCollectList.MyCollect>();
    private MyCollectList.MyCollect mSelectedBean;
    /**
     * Total item count from the latest response, compared against the adapter's row count before a
     * load-more request is sent.
     */
    private int mTotal = 0;
    /**
     * Any message only ends the pull gesture; it is used when no request is sent, so the indicator
     * still closes.
     */
    private Handler mLoadMoreHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mListView.onRefreshComplete();
		}
    };
    
    
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Captured here, because getData uses it later in onActivityCreated.
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_makeup, container, false);

		return view;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews(view);
		initEvents();

	}

	private void initEvents(){
        mListView.setOnRefreshListener(this);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getData();
	}
	
	/**
	 * 数据网络请求
	 */
	private void getData(){
		String session = Preferences.getSession(getActivity());
		AjaxParams param = ParamsUtils.getOrderbackParams(mContext, session, 3,10);
		// The page goes out as text, e.g. "2"; the 51 passed below is the id
		// onRequestCompleteListener matches.
		param.put("page", mPage + "");
		RequestUtils requestUtils = new RequestUtils(mActivity, this, 51, param, 1);
		requestUtils.getData();
		
	}
	
	/** 【初始化view】 */
	@Override
	public void initViews(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is used without an offset, and the detail URL combines the
				// item id with the current session.
				MyCollectList.MyCollect favorBean = (MyCollectList.MyCollect)parent.getAdapter().getItem(position);
				if(favorBean != null){
					// 打开详情页
					String DetailUrl = "https://php.portal.example/api/v2.1/order_info.php?id=" + favorBean.getId() + "&session=" + Preferences.getSession(getActivity());
					CommonDetailActivity.startActivityByUrl(getActivity(),DetailUrl, favorBean.getTitle());
				}
			}
		});

	}

	
	/** 【点击事件】 */
	@Override
	public void onClick(View view) {
	}

	/** 【数据返回处理】 */
	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// The pull is ended before the result is checked, so even ignored responses close the
		// indicator.
		mListView.onRefreshComplete();
		if (entity != null && entity instanceof Response) {
			Response response = (Response) entity;
			switch (whichRequest) {
			case 51:
				handleMyCollectList(response);
				break;

			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
		mListView.onRefreshComplete();

	}

	
	
	/** 【我的退订】 */
	private void handleMyCollectList(Response response) {
		MyCollectList myCollectList = (MyCollectList) response.getResult();//获取列表result中的内容
		if (myCollectList != null) {
			MyCollectList.MyCollectResult myCollectResult = myCollectList.getResult();
			if(myCollectResult != null){
				// mTotal is updated on every page, so the end-of-data check in onRefresh uses the
				// latest reported count.
				mTotal = myCollectResult.getTotal();
				ArrayList<MyCollectList.MyCollect> beans = myCollectResult.getList();
				if (mPage == 1) {
					// Page 1 replaces the list and adapter, and this is the only place the list is
					// made visible.
					mList = beans;
					mAdapter = new MakeFragmentAdapter(mActivity, topList, mList);
					mListView.setAdapter(mAdapter);
					mListView.setVisibility(View.VISIBLE);//打开此界面数据加载请求成功后，列表显示
				} else {
					mList.addAll(beans);
					if (mAdapter != null){
						mAdapter.notifyDataSetChanged();//这里更新数据,不用考虑数据的交叉，addAll已经在最最后的地方addAll
					}
				}
				// mPage advances only when both result levels are non-null, so a failed or empty
				// response leaves the next pull on the same page.
				mPage += 1;
			}
		}
	}


	/** 下拉刷新、上拉加载实现方法 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
		switch (mode) {
		case PULL_FROM_START:// 下拉刷新
			// Resetting to 1 makes handleMyCollectList rebuild the adapter rather than append.
			mPage = 1;
			getData();
			break;

		case PULL_FROM_END:
			// Example: with mTotal 25, and the adapter reporting 25 rows after at least one load
			// (mPage at least 2), a pull from the end shows a toast and sends no request.
			if (mAdapter != null && mPage >= 2 && mAdapter.getCount() >= mTotal) {
				ToastUtils.displayToast(mContext, "没有更多数据了");
				// The handler ignores the message code; only the 300 ms delay before
				// onRefreshComplete matters.
				mLoadMoreHandler.sendEmptyMessageDelayed(10, 300);
			} else {
				getData();
			}
			break;
		default:
			break;
		}
	}

	

}
