/*
 * Shows a channel's votes in a pull-to-refresh list and opens VoteDetailActivity for a tapped
 * item. The first load and each pull from the start request the channel's list URL through
 * HttpUtil. MyCallback passes the response map to parseData, which turns its "list" and
 * "list_slide" entries into VoteBean lists and binds a new VoteAdapter. A pull from the end
 * requests the numbered page built by getMoreUrl, and MyMoreCallback hands only the new items to
 * the existing adapter. The channel must be set before the view is created.
 */
package com.calberia.huangshan.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.edu.artexam.R;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.calberia.huangshan.activity.VoteDetailActivity;
import com.calberia.huangshan.adapter.VoteAdapter;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.VoteBean;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.utils.HttpUtil;
import com.calberia.huangshan.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 投票列表页面
 */
@SuppressLint("ValidFragment")
public class VoteFragment extends Fragment {

	private Context mContext;
	private PullToRefreshListView mListView;
	private View loadingView;
	private VoteAdapter voteAdapter;
	/**
	 * Number of the next page that load-more requests. It starts at 2 because the first page is
	 * the list URL itself. It is reset to 2 on view creation and on each pull from the start, and
	 * it rises only after a page that returns items.
	 */
	private int page=2;
	/**
	 * Slide items from the response's "list_slide" entry. Besides feeding the adapter, a non-empty
	 * list shifts tapped positions by one in the click handler.
	 */
	private List<VoteBean> topList=new ArrayList<VoteBean>();
	private List<VoteBean> mList=new ArrayList<VoteBean>();
	
	private String channelId;

	/**
	 * Leaves mChannel null, so setChannel must be called before onCreateView, which reads mChannel
	 * through getFirstData; a fragment the framework makes anew takes it from the saved state.
	 */
	public VoteFragment() {
	
	}
	
	Channel mChannel;
	/**
	 * Part of the list URL before "list.shtml"; getMoreUrl appends the numbered page file to it.
	 */
	String prefix;
	
	/**[初始化]
	 * @param channel
	 */
	public VoteFragment(Channel channel) {
		this.mChannel=channel;
		this.channelId=this.mChannel.getChannelID();
		// For a list URL "vote/list.shtml" the prefix is "vote/", so the second page becomes
		// "vote/list_2.shtml" on the API host.
		prefix = mChannel.getListUrl().split("list.shtml")[0];
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the channel written by onSaveInstanceState. Going through setChannel also
			// rebuilds channelId and prefix, which are not saved themselves.
			setChannel((Channel) savedInstanceState.getSerializable("channel"));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("channel", mChannel);
	}
	
	public void setChannel(Channel channel){
		this.mChannel=channel;
		this.channelId=this.mChannel.getChannelID();
		prefix = mChannel.getListUrl().split("list.shtml")[0];
	}
	
	public String getChannelId(){
		return channelId;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		RelativeLayout view = (RelativeLayout)inflater.inflate(R.layout.fragment_list_item, null);
		loadingView = view.findViewById(R.id.loading_view);
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		mListView.setVisibility(View.INVISIBLE);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				PullToRefreshBase.Mode mode = mListView.getCurrentMode();
				switch (mode) {
				case PULL_FROM_START:
					// 最新
					page=2;
					getRefreshData();
					break;
				case PULL_FROM_END:
					// 更多
					getMoreData();
					break;
				default:
					break;
				}
			}
		});
		
		initView();
		page=2;
		
		getFirstData();
		return view;
	}
	
	/**[获取数据]
	 * @return void 
	 */
	void getRefreshData(){
		
		/**网络请求*/
		HttpUtil httpUtil = HttpUtil.getInstance();
		// Sends the same request as getFirstData. Its response also goes through parseData, which
		// binds a new adapter, so a refresh replaces the shown content instead of adding to it.
		httpUtil.execute("http://api.host.example/"+mChannel.getListUrl(), null, "GET", new TypeReference<HashMap<String, Object>>() {
		}, new MyCallback());
	}
	
	/**[第一次获取数据]
	 * @return void 
	 */
	private void getFirstData(){
		HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.execute("http://api.host.example/"+mChannel.getListUrl(), null, "GET", new TypeReference<HashMap<String, Object>>() {
		}, new MyCallback());
	}
	
	void parseData(HashMap<String, Object> resultMap) {
		// Each entry is read only when it is present, is not an empty string and does not print as
		// "[]". Otherwise the field keeps its earlier list, so a response without slides leaves
		// slides from a previous load in place.
		if(resultMap.get("list")!=null&&!"".equals(resultMap.get("list"))&&!"[]".equals(resultMap.get("list").toString())){
			String list_json = null;
			try {
				// The map value is already parsed JSON made of untyped maps and lists. Writing it
				// back to text and reading it with a typed reference turns it into VoteBean
				// objects.
				list_json = JsonUtils.objectMapper
						.writeValueAsString(resultMap.get("list"));
			} catch (JsonProcessingException e1) {
				e1.printStackTrace();
			}
			try {
				mList = JsonUtils.objectMapper.readValue(list_json,
						new TypeReference<List<VoteBean>>() {
						});
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if(resultMap.get("list_slide")!=null&&!"".equals(resultMap.get("list_slide"))&&!"[]".equals(resultMap.get("list_slide").toString())){
			String list_slide_json = null;
			try {
				list_slide_json = JsonUtils.objectMapper
						.writeValueAsString(resultMap.get("list_slide"));
			} catch (JsonProcessingException e1) {
				e1.printStackTrace();
			}
			try {
				topList = JsonUtils.objectMapper.readValue(list_slide_json,
						new TypeReference<List<VoteBean>>() {
						});
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		voteAdapter=new VoteAdapter(mContext, topList, mList, mListView);
		mListView.setAdapter(voteAdapter);
		
		loadingView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		
		// The refresh indicator is ended from another thread through handler, which posts the work
		// back to its looper, so onRefreshComplete runs after this method has returned.
		Thread thread = new Thread(new addMsgThread());
		thread.start();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mListView.onRefreshComplete();
		};
	};
	
	/**通知主线程结束刷新状态*/
	class addMsgThread implements Runnable{
		public void run() {
			Message msg = Message.obtain();
			msg.obj = 1;
			handler.sendMessage(msg);
		}
    }
	
	/**
	 * 获取更多数据
	 */
	private void getMoreData(){
		HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.execute(getMoreUrl(), null, "GET", new TypeReference<HashMap<String, Object>>() {
		}, new MyMoreCallback());
	}
	
	private String getMoreUrl() {
		return  "http://api.host.example/" + prefix + "list_" + page + ".shtml";
	}
	
	private void initView() {
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// When slides are present, every tap below the first row is moved up by one before
				// the adapter lookup; for example, position 3 reads item 2. Position 0 is passed
				// on unchanged.
				if(topList!=null&&!topList.isEmpty()&&position!=0){
					position=position-1;
				}
				
				VoteBean voteBean = (VoteBean) parent.getAdapter().getItem(position);
				if (voteBean != null) {
					Intent intent = new Intent(mContext, VoteDetailActivity.class);
					intent.putExtra("voteBean", voteBean);
					intent.putExtra("flag", "vote");
					startActivity(intent);
				}
			}
		});
	}
	
	class MyCallback implements com.calberia.huangshan.utils.Callback<HashMap<String, Object>>{

		@Override
		public void execute(HashMap<String, Object> o) {
			if (!isDetached()) {
				
				// An empty or missing response hides both the loading view and the list, leaving
				// the page blank.
				if (o == null || o.isEmpty()) {
					loadingView.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					mListView.onRefreshComplete();
					return;
				}
				
				parseData(o);
			}
			
		}
	}
	
	class MyMoreCallback implements com.calberia.huangshan.utils.Callback<HashMap<String, Object>>{

		@Override
		public void execute(HashMap<String, Object> o) {
			if (isAdded()) {
				if (o == null || o.isEmpty()) {
					mListView.onRefreshComplete();
					Toast.makeText(getActivity(), "已經沒有更多數據了！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				HashMap<String, Object> resultMap = o;
				if(resultMap.get("list")!=null&&!"".equals(resultMap.get("list"))&&!"[]".equals(resultMap.get("list").toString())){
					String list_json = null;
					try {
						list_json = JsonUtils.objectMapper
								.writeValueAsString(resultMap.get("list"));
					} catch (JsonProcessingException e1) {
						e1.printStackTrace();
					}
					try {
						// mList is replaced with this page only, and the adapter receives just the
						// new items through notifyDataSetChanged.
						mList = JsonUtils.objectMapper.readValue(list_json,
								new TypeReference<List<VoteBean>>() {
								});
						if(mList!=null&&!mList.isEmpty()){
							// The page counter moves on only for a non-empty page, so an empty
							// page is requested again on the next pull.
							page++;
							voteAdapter.notifyDataSetChanged(mList);
						}
					} catch (JsonParseException e) {
						e.printStackTrace();
					} catch (JsonMappingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(getActivity(), "已經沒有更多數據了！", Toast.LENGTH_SHORT).show();
				}
				// Reached after parsing or after the toast, so every non-empty response ends the
				// load-more indicator.
				mListView.onRefreshComplete();
			}
			
		}
		
	}
	
}
