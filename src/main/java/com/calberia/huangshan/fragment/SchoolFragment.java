/*
 * Shows a two-pane school browser: a country list on the left and a pull-to-refresh list of
 * schools on the right, filtered by two dropdowns for score range and major. When the view is
 * created, it builds a fixed channel, wires up the views and requests the country list (request
 * 41). onRequestCompleteListener routes each reply by its request id. Picking a country, tapping
 * the all-countries text, choosing a dropdown item or pulling the list updates the shared filter
 * fields and calls getSchoolData, whose reply (request 42) replaces the school adapter. The inner
 * controller keeps at most one dropdown open and drives the mask and slide animations.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.calberia.huangshan.adapter.CountryAdapter;
import com.calberia.huangshan.adapter.SchoolChannelAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.DropdownItemObject;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.entity.School;
import com.calberia.huangshan.entity.SchoolEntity;
import com.calberia.huangshan.entity.SchoolList;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.AcademyChangeListener;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.view.DropdownButton;
import com.calberia.huangshan.view.DropdownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机版二级栏目右边学校列表
 *
 */
public class SchoolFragment extends Fragment implements
		RequestCompleteListener<BaseEntity>,
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Shared by every caller of getSchoolFragment(); the public constructor is there for the
	 * framework, which recreates the fragment after a turn.
	 */
	private static final String TAG = "SchoolFragment";
	/**
	 * Filled lazily by getSchoolFragment and never cleared here, so every caller after the first
	 * gets the same fragment and its state.
	 */
	private static SchoolFragment sInstance = null;
	private Activity mActivity; // 上下文对象
	private PullToRefreshListView mListView;
	private Channel mChannel; // 从头条传递过来的频道对象
	private String mPrefix; // 栏目请求url上的字符前缀
	private String mShtmlFileName; // shtml文件名称
	/**
	 * Starts at 1; onRefresh resets it to 1 on a pull from the top, setmPage can set it from
	 * outside, and getUrl turns it into a page suffix.
	 */
	private int mPage = 1; // 页码
	private ListView LeftListView; // 国家列表

	private TextView AllCountry;  //国家选择
	private CountryAdapter mAdapter; // 国家适配器
	/**
	 * Current filter: grade_d and grade_l are the lower and upper score bounds, major_type the
	 * major and channel the country id; all start at 0, and the all-countries text sets channel
	 * back to 0.
	 */
	private int grade_d = 0, grade_l = 0, major_type = 0, channel = 0;
	private SchoolChannelAdapter sAdapter; //院校适配器
	private ArrayList<School> mBottomList = new ArrayList<School>(); //国家适配列表
	private ArrayList<SchoolList.listObject> mSchoolList = new ArrayList<SchoolList.listObject>(); //院校适配列表
	/**
	 * Created with the fragment, but only usable after its init runs at the end of initViews,
	 * since it reads the views and animations found there.
	 */
	private DropdownButtonsController dropdownButtonsController = new DropdownButtonsController();
	DropdownButton chooseCount;//筛选
	DropdownButton chooseMajor;//专业
	DropdownListView dropdownCount;//筛选弹出
	DropdownListView dropdownMajor;//专业弹出
	View mask;//遮罩

	Animation dropdown_in;
	Animation dropdown_out;
	Animation dropdown_mask_out;

	public SchoolFragment() {
	}

	/**
	 * 设置一级栏目对象
	 * 
	 * @param channel
	 */
	public void setChannel(Channel channel) {
		mChannel = channel;
	}

	public static SchoolFragment getSchoolFragment() {
		// 只允许一组fragment保持一个实例
		if (sInstance == null) {
			sInstance = new SchoolFragment();
		}
		return sInstance;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as the context for RequestUtils, animation loading and the adapters.
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.i("走了", "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.school_layout, container, false);
		LogUtils.i("走了", "onCreateView");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: init fills mChannel and the URL parts, initViews must find the views
		// before the country reply can reach LeftListView, and listeners are attached once the
		// views exist.
		init();
		LogUtils.i("走了", "onViewCreated");
		initViews(view);
		getData(); //获取国家数据
		initEvents();
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Requests the country list again once the activity is ready; each reply rebuilds the left
		// adapter, so the later reply simply replaces the earlier one.
		getData(); //获取国家数据
	}

	/**
	 * 初始化
	 */
	private void init() {
		mChannel = new Channel();
		mChannel.setChannelName("院校"); //频道名字
		mChannel.setListUrl("http://203.0.113.10//rd/sp//channel_list.json"); //请求url网址
		
		
	
		// 获取出模版文件名，并获取出请求url上的文件名前缀字符,和".shtml"文件名字符
		if (mChannel != null) {
			// mPrefix is everything before the last dot, so for a list URL ending in
			// "/channel_list.json" it is the whole URL minus ".json". mShtmlFileName is the part
			// between the last slash and that dot, "channel_list". A URL with no dot would give -1
			// and make substring throw.
			String listUrl = mChannel.getListUrl();
			int lastSp = listUrl.lastIndexOf("/");
			int lastDot = listUrl.lastIndexOf("."); //截取后缀名
			LogUtils.i(TAG, "lastSp,lastDot->" + lastSp + "," + lastDot);
			
			mPrefix = listUrl.substring(0, lastDot);
			LogUtils.i(TAG, "mPrefix->" + mPrefix);
			mShtmlFileName = listUrl.substring(lastSp + 1, lastDot);
			LogUtils.i(TAG, "mShtmlFileName->" + mShtmlFileName); //channel_list
		}
		
	
		
		
	}

	/**
	 * 初始化各种view
	 */
	private void initViews(View view) {
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.right_school_lv);
		LeftListView = (ListView) view.findViewById(R.id.left_country_lv);
		
	
		mask = view.findViewById(R.id.mask);
		
		chooseCount = (DropdownButton) view.findViewById(R.id.chooseLabel);
		chooseMajor  = (DropdownButton) view.findViewById(R.id.chooseType);
		dropdownCount = (DropdownListView) view.findViewById(R.id.dropdownType);
		dropdownMajor = (DropdownListView) view.findViewById(R.id.dropdownLabel);
		
		AllCountry = (TextView) view.findViewById(R.id.news_hot_tv);
	
		
		dropdown_in = AnimationUtils.loadAnimation(mActivity, R.anim.dropdown_in);
		dropdown_out = AnimationUtils.loadAnimation(mActivity, R.anim.dropdown_out);
		dropdown_mask_out = AnimationUtils.loadAnimation(mActivity, R.anim.dropdown_mask_out);
		// Runs last because the controller's init resets these views and hooks a listener onto
		// dropdown_mask_out, both of which must already be loaded.
		dropdownButtonsController.init();
	}

	/**
	 * 给控件设置各种事件
	 */
	private void initEvents() {
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		AllCountry.setOnClickListener(this);
	}

	/**
	 * 获取列表数据
	 */
	private void getData() {
		// Request id 41 marks the reply as the country list in onRequestCompleteListener; no
		// dialog is shown while it loads.
		RequestUtils requestUtils = new RequestUtils(mActivity, this, 41, 1);
		requestUtils.setShowDialog(false);
		requestUtils.getData();
	}

	
	/**
	 * 获取赛选后的学校数据
	 */
	private void getSchoolData() {
		// Sends the whole current filter every time, so a country pick keeps the score and major
		// choices. grade_d travels as grade_l and grade_l as grade_u; with low 300, top 400, type
		// 2 and country 5 the request carries grade_l=300, grade_u=400, channel=5, type=2 under id
		// 42.
		AjaxParams parm = new AjaxParams();
		parm.put("grade_l", grade_d + "");
		parm.put("grade_u", grade_l + "");
		parm.put("channel", channel + "");
		parm.put("type", major_type + "");
		RequestUtils requestUtils = new RequestUtils(mActivity, this, 42, parm, 2);
		requestUtils.setShowDialog(false);
		requestUtils.getData();
	}

	
	/**
	 * 获取拼凑后的url地址
	 * 
	 * @return
	 */
	private String getUrl() {
		// Page 1 or lower gets no suffix, giving mPrefix + ".shtml"; page 3 gives mPrefix +
		// "_3.shtml". With no channel it returns an empty string.
		if (mChannel == null) {
			return "";
		}
		if (mPage <= 1) {
			return "http://www.exam-site.example/" + mPrefix + ".shtml";
		} else {
			return "http://www.exam-site.example/" + mPrefix + "_" + mPage
					+ ".shtml";
		}
	}
	
	
	/**
	 * 网络请求成功的回调
	 */
	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Replies that land while the fragment is being removed or is detached are dropped so no
		// stale view is touched; anything that is not a Response is ignored as well.
		if (isRemoving() || isDetached())
			return;
		if (entity == null || !(entity instanceof Response)) {
			return;
		}
		Response response = (Response) entity;
		switch (whichRequest) {
		case 41://国家
			handleChannelBack(response);
			break;
		case 42://学校
			handleSchoolBack(response);
			break;
		default:
			break;
		}
	}

	/**
	 * 调用方法返回error时的回调方法
	 */
	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		if (isRemoving() || isDetached())
			return;
		// Ends the refresh indicator on any failure so the pull gesture does not stay running.
		mListView.onRefreshComplete();
		switch (whichRequest) {
		case 3:
			mListView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	

	/**
	 * 国家数据
	 * 
	 * @param response
	 */
	private void handleChannelBack(Response response) {
		// Each reply swaps in a new adapter rather than updating the old one; the listener it
		// carries only changes the country and keeps the score and major filters.
		ArrayList<School> CountryListEntity = (ArrayList<School>) response.getResult();
		if (CountryListEntity != null) {
			mBottomList = CountryListEntity;
			// 加载国家列表到listview当中
			mAdapter = new CountryAdapter(mActivity, mBottomList);
			mAdapter.setListener(new AcademyChangeListener() {
				@Override
				public void ChangeCategory(int low, int top, int type,
						boolean isgrade, int channelid) {
					channel = channelid;
					getSchoolData();
				}
			});
			LeftListView.setAdapter(mAdapter);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 院校
	 * 
	 * @param response
	 */
	private void handleSchoolBack(Response response) {
		// The refresh is ended before the null checks, so an empty or malformed reply still stops
		// the indicator and shows the list.
		mListView.onRefreshComplete();
		mListView.setVisibility(View.VISIBLE);
		SchoolList schoolListEntity = (SchoolList) response.getResult();
		if (schoolListEntity != null
				&& schoolListEntity.getResult() != null) {
			// The reply replaces the whole school list; nothing is appended, whichever direction
			// was pulled.
			mSchoolList = schoolListEntity.getResult().getList();
			// 加载院校数据到listview当中
			sAdapter = new SchoolChannelAdapter(mActivity, mSchoolList);
			mListView.setAdapter(sAdapter);

			if (sAdapter != null) {
				sAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Joins the content ids with commas and trims the trailing one, so ids 5 and 7 become "5,7,"
	 * and then "5,7"; the result is only logged.
	 */
	private void getGlobalIds(List<NewsEntity> beans) {
		if (beans == null || beans.isEmpty()) {
			return;
		}
		String ids = "";
		for (NewsEntity bean : beans) {
			ids += bean.getContentID() + ",";
		}
		if (!CommonUtils.isNull(ids) && ids.endsWith(",")) {
			ids = ids.substring(0, ids.length() - 1);
		}
		LogUtils.i("ids", ids + "");

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		PullToRefreshBase.Mode mode = mListView.getCurrentMode();
		switch (mode) {
		case PULL_FROM_START:
			// Both pull directions reload the school query (42), whose reply ends the refresh.
			// mPage is read only by getUrl().
			mPage = 1;
			getSchoolData();
			break;
		case PULL_FROM_END:
		    getSchoolData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.news_hot_tv:
			// Channel 0 clears the country choice while keeping the score and major filters, then
			// reloads the schools.
			channel = 0;
			getSchoolData();
			break;
		
		default:
			break;
		}
	}

	public int getmPage() {
		return mPage;
	}

	public void setmPage(int mPage) {
		this.mPage = mPage;
	}

	/**
	 * 右边ListView Item被点击的回调
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	/**
	 * Keeps at most one dropdown open, tracked in currentDropdownList, and coordinates the
	 * buttons' checked state, the mask and the animations; the enclosing fragment's views and
	 * animations must be set before init is called.
	 */
	class DropdownButtonsController implements DropdownListView.Container{
		private List<DropdownItemObject> dataMajor = new ArrayList<DropdownItemObject>(3);
		private List<DropdownItemObject> dataCount = new ArrayList<DropdownItemObject>(3);

		private DropdownListView currentDropdownList;
		
		void updateLabels(List<DropdownItemObject> targetList){
		}

		/**
		 * Puts both dropdowns and the mask into the closed state at once and cancels any animation
		 * still running on them.
		 */
		public void reset(){//按钮
			chooseCount.setChecked(false);
			chooseMajor.setChecked(false);
			dropdownMajor.setVisibility(View.GONE);
			dropdownCount.setVisibility(View.GONE);
			mask.setVisibility(View.GONE);
			dropdownMajor.clearAnimation();
			dropdownCount.clearAnimation();
			mask.clearAnimation();
		}

		@Override
		public void show(DropdownListView dropdownView) {
			// Opening a dropdown first closes whichever one is open, even if it is the same view,
			// which is then reopened, so the two are never shown together.
			if(currentDropdownList!=null){
				currentDropdownList.clearAnimation();
				currentDropdownList.startAnimation(dropdown_out);
				currentDropdownList.setVisibility(View.GONE);		
				currentDropdownList.button.setChecked(false);
				
			}
			currentDropdownList = dropdownView;
			mask.clearAnimation();//当前动画可能会受之前的动画影响 所以需要阻断。
			mask.setVisibility(View.VISIBLE);
			
			currentDropdownList.clearAnimation();//清除动画效果
			currentDropdownList.startAnimation(dropdown_in);
			currentDropdownList.setVisibility(View.VISIBLE);
			currentDropdownList.button.setChecked(true);

		}

		@Override
		public void hide() {//隐藏遮罩以及弹出
			// Only starts the out animations and unchecks the button; the views become GONE later
			// through reset, when dropdown_mask_out ends and no dropdown has been opened in the
			// meantime.
			if(currentDropdownList!=null){
				currentDropdownList.clearAnimation();//清除动画效果
				currentDropdownList.startAnimation(dropdown_out);
				currentDropdownList.button.setChecked(false);
				
				mask.clearAnimation();//当前动画可能会受之前的动画影响 所以需要阻断。
				mask.startAnimation(dropdown_mask_out);
			}
			currentDropdownList = null;
		}

		@Override
		public void hideBottomLine(int position) {
			System.out.println("-------index" + position);
		}

		@Override
		public void onSelectionChanged(DropdownListView changedView) {
			if(changedView == dropdownCount){
				updateLabels(getCurrentLabels());
			}
		}

		private List<DropdownItemObject> getCurrentLabels() {
			// A major selection whose item id is 0 picks dataCount; any other selection, or none,
			// picks dataMajor.
			return  dropdownMajor.current != null && dropdownMajor.current.id == 0? dataCount : dataMajor;
		}

		void update(List<DropdownItemObject> itemObjects, DropdownListView dropdownView, DropdownButton dropdownButton, int position, boolean isgrade) {
			// reset runs before each bind so both panels start closed. The listener then writes
			// either the score bounds (isgrade true) or the major type, never both, and reloads
			// the schools.
			reset();
            dropdownView.bind(itemObjects, dropdownButton, this,0,SchoolFragment.this, position, isgrade);
            dropdownView.setChangeListener(new AcademyChangeListener() {
				
				@Override
				public void ChangeCategory(int low, int top, int type,
						boolean isgrade, int channelid) {
					if(isgrade){
						grade_d = low;
						grade_l = top;
					}else{
						major_type = type;
						
					}
					getSchoolData();
				}
			});
        }

		void initData() {
			 // Major items carry ids 0 to 2 and SchoolEntity third values 1 to 3. Every score item
			 // has id 0 and differs only in its first two values, with the last band running from
			 // 500 to 800.
			 DropdownItemObject boyin = new DropdownItemObject("播音", 0, new SchoolEntity(0, 0, 1), "专业");
			 DropdownItemObject biandao = new DropdownItemObject("编导", 1, new SchoolEntity(0, 0, 2), "专业");
	         DropdownItemObject biaoyan = new DropdownItemObject("表演", 2, new SchoolEntity(0, 0, 3), "专业");


	         DropdownItemObject threehundred = new DropdownItemObject("300以下", 0, new SchoolEntity(0, 300, 0), "分数");
	         DropdownItemObject fourhundred = new DropdownItemObject("300-400", 0, new SchoolEntity(300, 400, 0), "分数");
	         DropdownItemObject fivehundred = new DropdownItemObject("400-500", 0, new SchoolEntity(400, 500, 0), "分数");
	         DropdownItemObject sixhundred = new DropdownItemObject("500以上", 0, new SchoolEntity(500, 800, 0), "分数");
	         
	         ArrayList<DropdownItemObject> Major = new ArrayList<DropdownItemObject>();
	         ArrayList<DropdownItemObject> Grade = new ArrayList<DropdownItemObject>();
	        
	         Major.add(boyin);
	         Major.add(biandao);
	         Major.add(biaoyan);
	        
	         
	         Grade.add(threehundred);
	         Grade.add(fourhundred);
	         Grade.add(fivehundred);
	         Grade.add(sixhundred);
	         

			    

	        // The major list goes to position 0 with isgrade false and the score list to position
	        // 1 with isgrade true; that flag decides which filter fields the change listener
	        // writes.
	        update(Major, dropdownMajor, chooseMajor,0,false);
	        update(Grade, dropdownCount, chooseCount,1,true);
		
			
		}
		
		

		void init() {
			reset();
			initData();
			dropdown_mask_out.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}
				@Override
				public void onAnimationRepeat(Animation animation) {

				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Skips the reset if show opened a dropdown while the mask was fading out, so
					// that new dropdown stays visible.
					if(currentDropdownList == null){
						reset();
					}
				}
			});
		}
	}

}
