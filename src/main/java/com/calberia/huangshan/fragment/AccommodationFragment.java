/*
 * Shows a paged list of order entries fetched from the server and opens a detail page for a tapped
 * entry. A pull from the top resets to page 1 and reloads, and a pull from the bottom asks for the
 * next page until the adapter holds mTotal items. Responses arrive through
 * onRequestCompleteListener, which routes request 51 to handleMyCollectList, and that method
 * replaces or extends mList and advances mPage. Every response, success or failure, ends the
 * pull-to-refresh indicator.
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
import com.calberia.huangshan.adapter.AccommodationAdapter;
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

public class AccommodationFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>,RequestCompleteListener<BaseEntity>,View.OnClickListener{

	private static final String TAG = "AccommodationFragment";
	private PullToRefreshListView mListView;
	/**
	 * Number of the next page to request; it starts at 1 and grows only after a page is parsed, so
	 * a failed request is retried with the same number.
	 */
	private int mPage = 1;
	private AccommodationAdapter mAdapter;
	private List<MyCollectList.MyCollect> topList = new ArrayList<MyCollectList.MyCollect>();
	private List<MyCollectList.MyCollect> mList = new ArrayList<MyCollectList.MyCollect>();
	/**
	 * Item count reported by the server, compared with the adapter count to decide whether more
	 * pages exist.
	 */
	private int mTotal = 0;
	private Context mContext;
	private ImageView mBackImg;
	private TextView mTitleTv;
	private MyCollectList.MyCollect mSelectedBean;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_accommodation, container,false);
    	return view;
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // initEvents must run after initViews, which assigns mListView.
        initEvents();
    }
	
	private void initEvents(){
		mListView.setOnRefreshListener(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first page is requested once the host activity exists.
		getData();
	}

	private void getData(){
		String session = Preferences.getSession(getActivity());
		AjaxParams param = ParamsUtils.getOrderbackParams(mContext, session, 2,10);
		param.put("page", mPage + "");
		// 51: order back list request, 1: entity result
		RequestUtils requestUtils = new RequestUtils(mActivity, this, 51, param,1);
    	requestUtils.getData();
	}
	
	@Override
	public void initViews(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyCollectList.MyCollect favorBean = (MyCollectList.MyCollect) parent.getAdapter().getItem(position);
				// Positions for which the parent's adapter gives no item are ignored; otherwise
				// the entry's id and the current session are put into the detail URL.
				if(favorBean!=null){
					String DetailUrl = "https://api.orders-service.example/api/v2.1/order_info.php?id="+favorBean.getId()+"&session="+Preferences.getSession(getActivity());
					CommonDetailActivity.startActivityByUrl(getActivity(), DetailUrl, favorBean.getTitle());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}


	/**
	 * 全部数据请求成功
	 */
	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// The indicator is stopped first so it ends even for responses not handled below.
		mListView.onRefreshComplete();
		if(entity!=null&&entity instanceof Response){
			Response response = (Response) entity;
			switch (whichRequest) {
			case 51:
				handleMyCollectList(response);
				break;
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		mListView.onRefreshComplete();
	}

	private void handleMyCollectList(Response response){
		MyCollectList myCollectList = (MyCollectList) response.getResult();
		if(myCollectList!=null){
			MyCollectList.MyCollectResult myCollectResult = myCollectList.getResult();
			if(myCollectResult!=null){
				mTotal = myCollectResult.getTotal();
				ArrayList<MyCollectList.MyCollect> beans = myCollectResult.getList();
				// Page 1 swaps in the returned list and a new adapter bound to it; later pages add
				// to that same list, so a notify is enough to show them.
				if(mPage==1){
					mList = beans;
					mAdapter = new AccommodationAdapter(mActivity, topList, mList);
					mListView.setAdapter(mAdapter);
					mListView.setVisibility(View.VISIBLE);
				}else {
					mList.addAll(beans);
					if(mAdapter!=null){
						mAdapter.notifyDataSetChanged();
					}
				}
				mPage++;
			}
		}
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
		switch (mode) {
		case PULL_FROM_START:
			mPage = 1;
			getData();
			break;
		case PULL_FROM_END:
			// Loads when no page has arrived yet or the adapter still shows fewer than mTotal
			// items. For example, with mTotal 25, a count of 20 requests the next page and a count
			// of 25 shows the no-more-data toast.
			if(mAdapter==null||(mPage<2||mAdapter.getCount()<mTotal)){
				getData();
			}else {
				ToastUtils.displayToast(mContext, "没有更多数据了");
				mLoadMoreHandler.sendEmptyMessageDelayed(10, 300);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Ends the refresh indicator when its delayed message arrives; the message code is not read.
	 */
	private Handler mLoadMoreHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mListView.onRefreshComplete();
		}
	};
	
}
