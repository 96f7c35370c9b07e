/*
 * Shows a paged, pull-to-refresh list of comments for the item whose id arrives in the intent
 * extra "itemid", and lets the user delete a comment by long-pressing it. getData requests page
 * mPage with request code 6. onRequestCompleteListener routes each response by its code: list
 * pages go to handleCommentList, and delete results (code 33) go to handleDelete. A long press
 * stores the tapped comment in mSelectedBean, and the dialog's confirm event later reads it in
 * deleteComment, so the dialog must only follow a long press.
 */
package com.calberia.huangshan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.calberia.huangshan.adapter.CommentAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.CommentBean;
import com.calberia.huangshan.entity.CommentList;
import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.DialogDismissListener;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.DialogUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommentListActivity extends BaseFragmentActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>, RequestCompleteListener<BaseEntity>,DialogDismissListener {

	private ImageView mBackImg;
	private TextView mTitleTv;
	private PullToRefreshListView listView;
	private View loadingView;// 加载
	/**
	 * Next page to request: it starts at 1, is reset to 1 on pull-down and is incremented after
	 * each parsed list response, so it holds 2 once page 1 has loaded.
	 */
	private int mPage = 1;
	private String itemid;
	/**
	 * Replaced by the server's list on page 1 and appended to on later pages; the adapter is built
	 * from it.
	 */
	private List<CommentBean> mList = new ArrayList<CommentBean>();
	CommentAdapter adapter;
	/**
	 * Total comment count reported by the server, compared with the adapter's size to decide
	 * whether more pages exist.
	 */
	private int mTotal = 0;
	   /**
	    * Set by a long press and read later by both deleteComment and handleDelete.
	    */
	   private CommentBean mSelectedBean;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment_list);
		init();
		getData();
	}

	private void init() {
		itemid = getIntent().getStringExtra("itemid");
		loadingView = findViewById(R.id.loadingView);
		mBackImg = (ImageView) findViewById(R.id.left_img);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText("评论");
		mBackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// Stays hidden while loadingView shows, until the first list response or a failure reveals
		// it.
		listView.setVisibility(View.GONE);
		initEvents();
	}

	//长按删除我的评论
	private void initEvents() {
		listView.setOnRefreshListener(this);
		listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
				CommentBean bean = (CommentBean) parent.getAdapter().getItem(position);
				if(bean!=null){
					LogUtils.i("CommentBean", "bean->"+bean);
					mSelectedBean = bean;
					String userId = mSelectedBean.getUserid();
					Login login = Preferences.getLogin(CommentListActivity.this);
				// The toast is shown when no one is logged in, or when both ids are present and
				// differ. If either id is empty, the delete dialog still opens.
				if(!CommonUtils.isNull(userId)&&(login==null||!CommonUtils.isNull(login.getId())&&!userId.equals(login.getId()))){
                   ToastUtils.displayCenterToast(CommentListActivity.this, "抱歉，您未有该评论");	
				}else{
		            // A confirm or cancel in this dialog comes back through onDialogEvents.
		            DialogUtils.showSinglePictureDialog(CommentListActivity.this,CommentListActivity.this,2);
				}
				}
				// Returning true consumes the long press whether or not a bean was found.
				return true;
			}
		});
	}

	private void getData() {
		AjaxParams params = ParamsUtils.getCommentListParams(this,
				this.itemid, mPage + "");
		RequestUtils reqUtils = new RequestUtils(this, this,
				6, params,2);
		reqUtils.getData();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
		switch (mode) {
		case PULL_FROM_START:// 下拉
			mPage = 1;
			getData();
			break;
		case PULL_FROM_END:// 上拉
			// mPage >= 2 means at least one page has loaded; e.g. with mTotal 25 and 25 rows
			// shown, 25 >= 25 stops paging and only shows the toast.
			if(adapter!=null&&mPage>=2&&adapter.getCount()>=mTotal){
				ToastUtils.displayToast(CommentListActivity.this, "没有更多评论");
				// No request is sent in this branch, so the pull indicator is closed through the
				// handler after 300 ms instead.
				mLoadMoreHandler.sendEmptyMessageDelayed(0,300);
			}else{
		      getData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Its only job is to end the pull-to-refresh state when no more comments can be loaded.
	 */
	private Handler mLoadMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listView.onRefreshComplete();
		}
	};

	@Override
	public void onRequestCompleteListener(BaseEntity result, int request) {
		// Ends the pull indicator for every response, whichever request it answers.
		listView.onRefreshComplete();
		// Null or non-Response results are ignored, so on a first load the loading view stays
		// visible.
		if (result != null && result instanceof Response) {
			Response response = (Response) result;
			switch (request) {
			case 6:
				handleCommentList(response);
				break;
			case 33:
				handleDelete(response);
				break;
			}

			
		}
	}
    private void handleDelete(Response response){
    	String status = response.getStatus();
    	String message = response.getMessage();
    	if(!CommonUtils.isNull(message)){
    		  ToastUtils.displayToast(this, message);
    	}
    	// The server message is toasted whatever the status; the local list changes only when
    	// status is "1".
    	if("1".equals(status)){
    		Iterator<CommentBean> iterator = mList.iterator();
    		 while (iterator.hasNext()) {
    	            CommentBean item = iterator.next();
    	            // Only the first match is removed and the adapter refreshed; if nothing
    	            // matches, the list stays unchanged.
    	            if (item.equals(mSelectedBean)) {
    	                iterator.remove();
    	                adapter.notifyDataSetChanged();
    	                break;
    	            }
    	        }
    	}
    }
	private void handleCommentList(Response response) {
		listView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		CommentList commentList = (CommentList) response.getResult();
		if (commentList != null) {
			CommentList.CommentResult result = commentList.getResult();
			if (result != null) {
				mTotal = result.getTotal();
				ArrayList<CommentBean> list = result.getList();
				if (mPage == 1) {
					// Page 1 swaps in the new list and a new adapter; later pages append to mList
					// and notify the existing adapter instead.
					mList = list;
					adapter = new CommentAdapter(this, mList);
					listView.setAdapter(adapter);
				} else {
					mList.addAll(list);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				// Advances only after a parsed result, so a failed or empty response leaves the
				// same page to be requested again.
				mPage++;
			}
		}
	}
	
	@Override
	public void onRequestFailListener(Throwable error, int errorNo,
			String strMsg, int request) {
		listView.onRefreshComplete();
		// Failure also reveals the list and hides the loading view, so the spinner never stays up.
		listView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}
	@Override
	public void onDialogEvents(int which, int requestEvent) {
		// Only requestEvent matters here: 0 just logs, and 1 sends the delete; which is ignored.
		if(requestEvent==0){//取消
			LogUtils.i("tag", "取消");
		}else if(1==requestEvent){//确定
			LogUtils.i("tag", "确定");
			deleteComment();
		}
	}
	
	//删除评论
	private void deleteComment(){
		  AjaxParams params=new AjaxParams();
		  // Sends the stored session with the selected comment's id and this item's id.
		  params.put("session", Preferences.getSession(this));
		  params.put("id",mSelectedBean.getId());
		  params.put("style","3");
		  params.put("itemid",itemid);
		  // Request code 33 routes the reply to handleDelete.
		  RequestUtils reqUtils=new RequestUtils(this, this, 33, params, 1);
	      reqUtils.getData();
	}
	

}
