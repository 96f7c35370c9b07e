/*
 * Runs a screen with four content slots: a hot tab (slot 0), a college tab (slot 3), and two slots
 * (1 and 2) picked from dropdown lists that are filled by two server requests. onActivityCreated
 * starts both requests, and onRequestCompleteListener sends each result by request id to
 * handleChannelBack. That method wraps the channels as DropdownItemObjects and passes them to
 * DropdownButtonsController.update, which binds the list to its button and to a listener that
 * calls showFragment. showFragment keeps one child fragment per slot in fragments, detaching the
 * previous one and attaching or adding the chosen one in fm_container. The shared state is
 * hiddenType, last and last_row, and the dropdown views that all these methods toggle.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.artexam.R;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.DropdownItemObject;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.indicator.TabPageIndicator;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.listener.YikaoCategoryChangeListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.view.DropdownButton;
import com.calberia.huangshan.view.DropdownListView;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment implements
RequestCompleteListener<BaseEntity> {

    private static final String TAG = "NewsFragment";
	/**
	 * TYPE_ALL tags every item of the exam dropdown and LABEL_ALL tags every item of the video
	 * dropdown, as passed in handleChannelBack.
	 */
	private static final String LABEL_ALL = "视频";
	private static final String TYPE_ALL = "备考";
	private static final String TYPE_MY = "综合";
	private static final String ORDER_PUBLISH_TIME="发布时间排序";
	private static final String ORDER_REPLY_TIME="院校";
	private static final String ORDER_HOT="热门排序";
	/**
	 * Of these ids, only ID_TYPE_MY is read, in getCurrentLabels, where it is compared with the
	 * selected type item's id.
	 */
	private static final int ID_LABEL_ALL = 3;
	private static final int ID_TYPE_ALL= 1;
	private static final int ID_TYPE_MY = 2;
	private static final int ID_ORDER_HOT=53;
	private static final int ID_ORDER_PUBLISH_TIME=49;
	private static final int ID_ORDER_REPLY_TIME=51;
	DropdownButton chooseType;
	DropdownButton chooseLabel;
	DropdownListView dropdownLabel;
	DropdownListView dropdownType;
	View mask;
	Animation dropdown_in;
	Animation dropdown_out;
	Animation dropdown_mask_out;

	private String[] Child = { "haha", "xixi" };

	/**
	 * Built when the fragment is constructed, but its init() and reset() touch the dropdown views,
	 * so they may only run after initViews has looked them up.
	 */
	private DropdownButtonsController dropdownButtonsController = new DropdownButtonsController();
	
	private ArrayList<Channel> mChannels;
	private ViewPager mViewPager;
	private ChannelsAdapter mAdapter;
	private TabPageIndicator mIndicator;
	private Activity mActivity;

	private RelativeLayout mHotTv;// 热门的切换tv
	private TextView mHotTextView;// 热门的切换tv
	private RelativeLayout mCollegeTv;//高校视频的切换tv
	private TextView mCollegeTextView;//高校视频的切换tv
	private View mHotBottomLine;// 热门的切换的底部横线
	private View mCollegeBottomLine;// 高校的切换到底部横线
	/**
	 * Holds 0, 1 or 2: showFragment writes 1 or 2 for the dropdown slots, and reset() reads it to
	 * pick the underlined button.
	 */
	private static int hiddenType=0;
	/**
	 * -1 means nothing has been shown yet, so the first showFragment call has no fragment to
	 * detach.
	 */
	private int last=-1;
	private int last_row=-1;
	/**
	 * Indexed by slot (0 hot, 1 exam, 2 video, 3 college), the same values showFragment receives
	 * as which; each entry stays null until that slot is first shown.
	 */
	private Fragment[] fragments=new Fragment[4];

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept because initViews loads the animations with it and the requests and fragment
		// factories use it; onAttach runs before onViewCreated, so it is set in time.
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.viewpager_with_indicator2, container,
				false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// hiddenType is static and outlives this instance, so it is cleared before the first switch
		// to the hot slot.
		hiddenType=0;
		// Opens the hot slot; since last is still -1 this adds a new HotFragment and detaches
		// nothing.
		showFragment(0, 0, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both requests are started together and can complete in either order; each result is
		// routed separately in onRequestCompleteListener.
		getBackupChannels();
		getVideoChannels();
	}
	
	private void initViews(View view) {
		mHotTv = (RelativeLayout) view.findViewById(R.id.news_rl);
		mCollegeTv = (RelativeLayout) view.findViewById(R.id.colleges_rl);
		mHotTextView = (TextView) view.findViewById(R.id.news_hot_tv);
		mCollegeTextView= (TextView) view.findViewById(R.id.news_colleges_tv);
		mHotBottomLine = (View) view.findViewById(R.id.hot_bottomLine);
		mCollegeBottomLine = (View) view.findViewById(R.id.colleges_bottomLine);
		
		mIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
		mask = view.findViewById(R.id.mask);
		chooseType = (DropdownButton) view.findViewById(R.id.chooseType);
		chooseLabel = (DropdownButton) view.findViewById(R.id.chooseLabel);
		dropdownType = (DropdownListView) view
				.findViewById(R.id.dropdownType);
		dropdownLabel = (DropdownListView) view
				.findViewById(R.id.dropdownLabel);
		dropdown_in = AnimationUtils.loadAnimation(mActivity,
				R.anim.dropdown_in);
		dropdown_out = AnimationUtils.loadAnimation(mActivity,
				R.anim.dropdown_out);
		dropdown_mask_out = AnimationUtils.loadAnimation(mActivity,
				R.anim.dropdown_mask_out);

		 // Must follow the findViewById calls above, because reset() inside init() uses
		 // chooseType, dropdownType, mask and the others.
		 dropdownButtonsController.init();
	     mask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the dimmed mask closes whichever dropdown is open.
				dropdownButtonsController.hide();
			}
		});
		mHotTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFragment(0, 0, null);
			}
		});
		mCollegeTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The college tab is slot 3, always with whichChild 0 and no channel.
				showFragment(3, 0, null);
			}
		});
	}

	private void initDisplay() {
		// The adapter uses the child fragment manager and takes its page count from mChannels, so
		// it shows no pages until a channel response has arrived.
		mAdapter = new ChannelsAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
	
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the pager on the page the indicator reports as selected.
				mViewPager.setCurrentItem(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
		
				
			}
		});
		
	}

	/**
	 * 向服务器请求栏目数据
	 */
	private void getBackupChannels() {
		// Request id 35 matches case 35 in onRequestCompleteListener, which fills the exam (type)
		// dropdown.
		RequestUtils requestUtils = new RequestUtils(mActivity, NewsFragment.this,
				35, 1);
		requestUtils.getData();
	}
	private void getVideoChannels() {
		// Request id 36 matches case 36, which fills the video (label) dropdown.
		RequestUtils requestUtils = new RequestUtils(mActivity, NewsFragment.this,
				36, 1);
		requestUtils.getData();
	}
	public void setTabPageIndicator(TabPageIndicator indicator) {
		this.mIndicator = indicator;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity,
			int whichRequest) {
		// A null result, or any entity that is not a Response, is dropped without changing the
		// dropdowns.
		if (null == entity || !(entity instanceof Response)) {
			return;
		}
		final Response response = (Response) entity;
		

		switch (whichRequest) {
		case 35:
			handleChannelBack(response, 0);
			break;
		case 36:	
			handleChannelBack(response, 1);
		break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFailListener(Throwable error, int errorNo,
			String strMsg, int whichRequest) {
	}

	private void handleChannelBack(Response response,int type) {
		// The result is cast to a list of Channel; a null or empty list leaves both mChannels and
		// the dropdowns as they were.
		ArrayList<Channel> channels = (ArrayList<Channel>) response.getResult();
		if (null != channels && !channels.isEmpty()) {
			// Each non-empty response replaces mChannels, so the pager adapter reads whichever
			// list arrived last.
			mChannels = channels;
			if(type==0){
				List<DropdownItemObject> BackUpExam=new ArrayList();
				int number=0;
				for(Channel channelobj:channels){
					// number counts up from 0 in list order, and each item carries its Channel,
					// which the listener later hands to showFragment.
					BackUpExam.add(new DropdownItemObject(channelobj.getChannelName(),number++,channelobj,TYPE_ALL));
				}
				// Binds to chooseType with index 1, so a choice in this list opens slot 1 via
				// showFragment(1, ...).
				dropdownButtonsController.update(BackUpExam,dropdownType,chooseType,1);
			}else if(type==1){
				List<DropdownItemObject> VideoList=new ArrayList();
				int number=0;
				for(Channel channelobj:channels){
					VideoList.add(new DropdownItemObject(channelobj.getChannelName(),number++,channelobj,LABEL_ALL));
				}
				// Binds to chooseLabel with index 2, so a choice here opens slot 2.
				dropdownButtonsController.update(VideoList,dropdownLabel,chooseLabel,2);
			}
		
		}
	}

	private class ChannelsAdapter extends FragmentStatePagerAdapter {

		public ChannelsAdapter(FragmentManager fm) {
			super(fm);
			
		}

		@Override
		public Fragment getItem(int position) {
			// Returns null when mChannels is null; otherwise a channel whose isIsmenu() is true
			// gets a NewVideoFragment, and any other channel gets a ListItemFragment, each given
			// that channel.
			Fragment f = null;
			Channel channelObj = null;
			if (null == mChannels) {
				channelObj = null;
			} else {
				channelObj = mChannels.get(position);
			}

			if (channelObj != null) {
				boolean isMenu = channelObj.isIsmenu();
				if (isMenu) {  //视频
					f = Fragment.instantiate(mActivity, NewVideoFragment.class.getName());
					((NewVideoFragment) f).setChannel(channelObj);
				} else {
					f = Fragment.instantiate(mActivity, ListItemFragment.class.getName());
					((ListItemFragment) f).setChannel(channelObj);
				}
				
			}
			
			return f;
		}

		@Override
		public int getCount() {

			return null == mChannels ? 0 : mChannels.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return null == mChannels ? "" : mChannels.get(position)
					.getChannelName()
					+ "";
		}

	}
	

	  /**
	   * Tracks at most one open list in currentDropdownList. show() swaps the open list, hide()
	   * only starts the closing animations, and reset() snaps every list, button and the mask back
	   * to hidden.
	   */
	  class DropdownButtonsController implements DropdownListView.Container {
	        
	        private DropdownListView currentDropdownList;
	        private List<DropdownItemObject> datasetFirst = new ArrayList<DropdownItemObject>(2);
	        private List<DropdownItemObject> datasetType = new ArrayList<DropdownItemObject>(2);
	        private List<DropdownItemObject> datasetAllLabel = new ArrayList<DropdownItemObject>();
	        private List<DropdownItemObject> datasetMyLabel = new ArrayList<DropdownItemObject>();
	        private List<DropdownItemObject> datasetLabel = datasetAllLabel;
	        private List<DropdownItemObject> datasetOrder = new ArrayList<DropdownItemObject>(3);
	        
	        public void show(DropdownListView dropdownView) {
	        	
	            // Any list already open is animated out and unchecked first, so only one list is
	            // open at a time.
	            if(currentDropdownList != null) {
	                currentDropdownList.clearAnimation();
	                currentDropdownList.startAnimation(dropdown_out);
	                currentDropdownList.setVisibility(View.GONE);
	                currentDropdownList.button.setChecked(false);
	            }
	            currentDropdownList = dropdownView;
	            mask.clearAnimation();
	            mask.setVisibility(View.VISIBLE);
	            currentDropdownList.clearAnimation();
	            currentDropdownList.startAnimation(dropdown_in);
	            currentDropdownList.setVisibility(View.VISIBLE);
	            currentDropdownList.button.setChecked(true);
	        }

	        /**
	         * Views are not set to GONE here; the listener on dropdown_mask_out calls reset() when
	         * the mask animation ends.
	         */
	        public void hide() {
	            if(currentDropdownList != null) {
	                currentDropdownList.clearAnimation();
	                currentDropdownList.startAnimation(dropdown_out);
	                currentDropdownList.button.setChecked(false);
	                mask.clearAnimation();
	                mask.startAnimation(dropdown_mask_out);
	            }
	            // Cleared even when nothing was open, so the animation listener's null check lets
	            // reset() run.
	            currentDropdownList = null;
	        }

	        public void onSelectionChanged(DropdownListView caller) {
	            // Only a change in the type list refreshes the labels, using the set chosen by
	            // getCurrentLabels.
	            if(caller == dropdownType) {
	                updateLabels(getCurrentLabels());
	            }
	        }
	        public void reset() {
	            chooseType.setChecked(false);
	            chooseLabel.setChecked(false);
	            dropdownType.setVisibility(View.GONE);
	            dropdownLabel.setVisibility(View.GONE);
	            mask.setVisibility(View.GONE);
	            dropdownType.clearAnimation();
	            dropdownLabel.clearAnimation();
	            mask.clearAnimation();
	            System.out.println("后置123----"+hiddenType);
	            // The bottom line follows the last section chosen through a dropdown (hiddenType),
	            // not the button that was just closed.
	            if(hiddenType==1){
	            chooseType.AddBottomline();
            	chooseLabel.CancelBottomline();
	            }else if(hiddenType==2){
	            	chooseLabel.AddBottomline();
	            	chooseType.CancelBottomline();
	            }else{
	            	chooseLabel.CancelBottomline();
	            	chooseType.CancelBottomline();
	            }
	        }
	        /**
	         * Calls reset() before binding, so loading new items also closes any open list. index
	         * is copied into CategoryIndex for the listener: for the exam list, ChangeCategory(k,
	         * channel) becomes showFragment(1, k, channel).
	         */
	        void update(List<DropdownItemObject> items,DropdownListView listView,DropdownButton button,final int  index) {
	        	
	        	reset();
	        	final int  CategoryIndex=index;
	        	
	            listView.bind(items, button, this, 1, NewsFragment.this,index);
	            listView.setListener(new YikaoCategoryChangeListener() {
					
					@Override
					public void ChangeCategory(int index, Channel channel) {
						showFragment(CategoryIndex, index,channel);
					}
				});
	        }
	        void init() {
	            reset();
	            dropdown_mask_out.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						// reset() runs only if no list was opened while the mask faded; if show()
						// ran in the meantime, currentDropdownList is set and the new list stays
						// visible.
						if(currentDropdownList == null)
							reset();
					}
				});
	        }
	        /**
	         * Index 1 clears chooseLabel's line, index 2 clears chooseType's, and any other value
	         * clears both.
	         */
	        public void hideBottomLine(int index){
	        	System.out.println("-------index"+index);
	        	//根据index判断去隐藏的是哪个dropdown
	        	if(index==1){
	        		chooseLabel.CancelBottomline();
	        	}else if(index==2){
	        		chooseType.CancelBottomline();
	        	}else{
	        	chooseType.CancelBottomline();
	        	chooseLabel.CancelBottomline();
	        	}
	        }
			private List<DropdownItemObject> getCurrentLabels() {
	            // Uses datasetMyLabel only when a type item is selected and its id equals
	            // ID_TYPE_MY (2); otherwise it uses datasetAllLabel.
	            return ((dropdownType.current != null && dropdownType.current.id == ID_TYPE_MY) ? datasetMyLabel : datasetAllLabel);
	        }

	        void updateLabels(List<DropdownItemObject> target) {
	        }

			
	    }
	  public void showFragment(int which,int whichChild,Channel channel){
		  System.out.println(which+"--Which---"+whichChild);
		  // The tab slots 0 and 3 close both dropdowns and the mask at once, without animation,
		  // and underline their own tab; slots 1 and 2 only clear both tab underlines.
		  if(which == 0){
			  mHotBottomLine.setVisibility(View.VISIBLE);
			  chooseType.setChecked(false);
			  chooseLabel.setChecked(false);
			  dropdownType.setVisibility(View.GONE);
			  dropdownLabel.setVisibility(View.GONE);
			  mask.setVisibility(View.GONE);
	            mCollegeBottomLine.setVisibility(View.INVISIBLE);
	      	}else if(which == 3){
        		mCollegeBottomLine.setVisibility(View.VISIBLE);
        		chooseType.setChecked(false);
			  chooseLabel.setChecked(false);
			  dropdownType.setVisibility(View.GONE);
			  dropdownLabel.setVisibility(View.GONE);
			  mask.setVisibility(View.GONE);
	            mHotBottomLine.setVisibility(View.INVISIBLE);
	      	}else{
	      		mCollegeBottomLine.setVisibility(View.INVISIBLE);
	            mHotBottomLine.setVisibility(View.INVISIBLE);
	      	}
		  // hiddenType is read by reset() to decide which dropdown button keeps its bottom line.
		  // Only slots 1 and 2 set it. Slots 0 and 3 leave the old value in place.
		  if(which==1){ //备考
			  hiddenType=1;
		  }else if(which==2){//视频
			  hiddenType=2;
		  }
		  // A repeated choice does nothing: tapping the hot tab twice gives (0,0) against last=0
		  // and last_row=0, so no transaction is made. Choosing another row in the same slot
		  // detaches and reattaches the same fragment object after giving it the new channel.
		  if(which!=last||whichChild!=last_row){
			  FragmentTransaction ft =getChildFragmentManager().beginTransaction();
			  // last is -1 only before the first switch, when there is nothing to detach.
			  if(last!=-1){
				  ft.detach(fragments[last]);
			  }
			  // A fragment already built for this slot is reused, with its page reset and its
			  // channel replaced before it is attached.
			  if(fragments[which]!=null){   // 有值
				  System.out.println("-----更改");
				  changeFragment(which, whichChild,channel);
				  ft.attach(fragments[which]);
			  }else{  // 没值
				  createFragment(which,whichChild,channel);
				  // On a slot's first use its fragment is added to fm_container; later switches
				  // only detach and attach it.
				  ft.add(R.id.fm_container, fragments[which]);
			  }
			  
			  // commitAllowingStateLoss lets the switch commit even after the activity has saved
			  // its state, accepting that the change may not survive a state restore.
			  ft.commitAllowingStateLoss();
			  // Recorded only when a transaction was made, so the repeat check above always
			  // compares against the slot actually on screen.
			  last=which;
			  last_row=whichChild;
		  }
		
	  }
	  private void createFragment(int which,int whichChild,Channel channel){
		  switch(which){
		  case 0: //热门
			   // Each slot's fragment comes from that class's static factory with page 1; only
			   // slots 1 and 2 also receive the selected channel here.
			   fragments[which]=HotFragment.getHotFragment();
			   ((HotFragment)fragments[which]).setmPage(1);
			   mHotBottomLine.setVisibility(View.VISIBLE);
	           mCollegeBottomLine.setVisibility(View.INVISIBLE);
			  break;
		  case 1: //备考
			   fragments[which]=ExamFragment.getExamFragment();
			   ((ExamFragment)fragments[which]).setChannel(channel);
			   ((ExamFragment)fragments[which]).setmPage(1);
			   mHotBottomLine.setVisibility(View.INVISIBLE);
		       mCollegeBottomLine.setVisibility(View.INVISIBLE);
			  break;
		  case 2: //视频
			   fragments[which]=VideoMyFragment.getVideoMyFragment();
			   ((VideoMyFragment)fragments[which]).setChannel(channel);
			   ((VideoMyFragment)fragments[which]).setmPage(1);
			   mHotBottomLine.setVisibility(View.INVISIBLE);
		       mCollegeBottomLine.setVisibility(View.INVISIBLE);
			  break;
		  case 3:  //院校
			  fragments[which]=NewSchoolFragment.getNewSchoolFragment();
			  mHotBottomLine.setVisibility(View.INVISIBLE);
			  mCollegeBottomLine.setVisibility(View.VISIBLE);
			  
			  break;
		  }
	  }
	  /**
	   * Resets the kept fragment to page 1. Slots 0, 1 and 2 also get the passed channel, which is
	   * null when slot 0 comes from its tab; slot 3 gets only the page reset.
	   */
	  private void changeFragment(int which,int whichChild,Channel channel){
		  switch(which){
		  case 0: //热门
			   ((HotFragment)(fragments[which])).setmPage(1);
			   ((HotFragment)(fragments[which])).setChannel(channel);
			   mHotBottomLine.setVisibility(View.VISIBLE);
			  break;
		  case 1: //备考
			   ((ExamFragment)(fragments[which])).setmPage(1);
			   ((ExamFragment)(fragments[which])).setChannel(channel);
			   mHotBottomLine.setVisibility(View.INVISIBLE);
			  break;
		  case 2: //视频
			   ((VideoMyFragment)(fragments[which])).setmPage(1);
			   ((VideoMyFragment)(fragments[which])).setChannel(channel);
			   mHotBottomLine.setVisibility(View.INVISIBLE);
			  break;
		  case 3:  //院校
			  ((NewSchoolFragment)(fragments[which])).setPage(1);
			  mHotBottomLine.setVisibility(View.INVISIBLE);
			  break;
		  }
	  }

}
