/*
 * Shows a paged, pull-to-refresh list of the user's recommended meetings, fetched with the stored
 * session, and opens a detail page for a tapped item. Views are bound in onViewCreated and the
 * first page is requested in onActivityCreated. handleMyCollectList either replaces or extends
 * mList depending on mPage. mTotal from each reply lets a pull from the end stop asking once the
 * adapter holds that many rows; that pull is then ended through mLoadMoreHandler.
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
import com.calberia.huangshan.adapter.RecommendMeetingAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.MyCollectList;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 推荐会议页面
 * 
 * */
public class RecommendMeetingFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<ListView>, RequestCompleteListener<BaseEntity>,
		View.OnClickListener {

	/** TAG **/
	private static final String TAG = "RecommendMeetingFragment";

	private Context mContext;

	private PullToRefreshListView mListView;

	private ImageView mBackImg;
	private TextView mTitleTv;

	private MyCollectList.MyCollect mSelectedBean;

	private RecommendMeetingAdapter mAdapter;

	/**
	 * This is the next page to request; it increments only after a reply with a non-null result.
	 */
	private int mPage = 1;

	/**
	 * Passed to the adapter as its top list but never filled in this class.
	 */
	private List<MyCollectList.MyCollect> topList = new ArrayList<MyCollectList.MyCollect>();
	private List<MyCollectList.MyCollect> mList = new ArrayList<MyCollectList.MyCollect>();

	/**
	 * Item count reported by the last reply, used in onRefresh to decide whether more pages exist.
	 */
	private int mTotal = 0;

	/**
	 * Ends the pull-to-refresh state whenever a message arrives; the message code is not checked,
	 * only the delay matters.
	 */
	private Handler mLoadMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			mListView.onRefreshComplete();
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mContext = getActivity();

		View view = inflater.inflate(R.layout.fragment_recommend_meeting,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews(view);
		initEvents();
	}

	private void initEvents() {
		mListView.setOnRefreshListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getData();
	}

	private void getData() {
		String session = Preferences.getSession(getActivity());
		AjaxParams param = ParamsUtils.getOrderbackParams(mContext, session,
				1, 10);
		// The page number is added on top of the shared order parameters, so each call carries the
		// current mPage.
		param.put("page", mPage + "");
		// The callback only acts on whichRequest 51, the value given here.
		RequestUtils requestUtils = new RequestUtils(mActivity, this,
				51, param, 1);
		requestUtils.getData();
	}

	@Override
	public void initViews(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyCollectList.MyCollect favorBean = (MyCollectList.MyCollect) parent.getAdapter().getItem(
						position);
				if (null != favorBean) {
					// The detail address carries the item id and the current session, which is
					// read again at tap time so the latest stored session is used.
					String DetailUrl = "https://php.portal.example/api/v2.1/order_info.php"
							+ "?id="
							+ favorBean.getId()
							+ "&session="
							+ Preferences.getSession(getActivity());
					CommonDetailActivity.startActivityByUrl(getActivity(), DetailUrl,favorBean.getTitle());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// The refresh state ends before the reply is checked, so the spinner stops even when the
		// result is unusable.
		mListView.onRefreshComplete();

		if (entity != null && entity instanceof Response) {
			Response response = (Response) entity;
			LogUtils.i(TAG, response.toString());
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

	private void handleMyCollectList(Response response) {
		MyCollectList myCollectList = (MyCollectList) response.getResult();

		if (null != myCollectList) {
			MyCollectList.MyCollectResult myCollectsResult = myCollectList.getResult();
			if (null != myCollectsResult) {
				mTotal = myCollectsResult.getTotal();
				ArrayList<MyCollectList.MyCollect> beans = myCollectsResult.getList();
				// Page 1 replaces mList and builds a new adapter; later pages append to the list
				// the adapter already holds and notify it.
				if (mPage == 1) {
					mList = beans;
					mAdapter = new RecommendMeetingAdapter(mActivity, topList,
							mList);

					mListView.setAdapter(mAdapter);
					mListView.setVisibility(View.VISIBLE);
				} else {
					mList.addAll(beans);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
				mPage++;
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
		switch (mode) {
		case PULL_FROM_START:
			mPage = 1;
			getData();
			break;

		case PULL_FROM_END:
			// Stopping requires at least one page loaded and the adapter holding mTotal rows or
			// more; with mTotal 25 and 25 rows shown, the toast appears and no request is sent.
			if (mAdapter != null && mPage >= 2 && mAdapter.getCount() >= mTotal) {
				ToastUtils.displayToast(mContext, "没有更多数据了");

				// 稍后结束上拉加载状态
				mLoadMoreHandler.sendEmptyMessageDelayed(10, 300);
			} else {
				getData();
			}
		}
	}

}
