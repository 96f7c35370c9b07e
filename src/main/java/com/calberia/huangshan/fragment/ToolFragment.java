/*
 * Shows a tools screen with a slide gallery loaded from the network and eight tiles that each open
 * a list screen. onViewCreated looks up the views and wires the tile clicks, then
 * onActivityCreated sends request 37. The completion callback routes that id to handleLunboBack,
 * which keeps a non-empty slide list and builds the gallery. The gallery advances itself through
 * mAutoSwitchRunnable on mHandler, which pauses while a finger is on the pager and stops in
 * onDestroyView.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.artexam.R;
import com.calberia.huangshan.activity.ToolListActivity;
import com.calberia.huangshan.adapter.GalleryPagerAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.LunboEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.indicator.CirclePageIndicator;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;

import java.util.ArrayList;

/**
 * 工具
 */
public class ToolFragment extends Fragment implements
		RequestCompleteListener<BaseEntity>, OnClickListener {

	private static final String TAG = "ToolFragment";

	/**
	 * Set in onAttach and used as the context for the slide request, the gallery adapter and every
	 * list screen the tiles open.
	 */
	private Activity mActivity;

	private View mGalleryLayout;
	private ViewPager mGalleryViewPager;
	private CirclePageIndicator mIndicator;
	private TextView mLabelTv;
	private GalleryPagerAdapter mGalleryPagerAdapter;
	/**
	 * Starts true, so the first tick advances. The pager's touch listener clears it on down and
	 * move and sets it again on up or cancel, and the runnable only changes page while it is true.
	 */
	private boolean mIsAutoSwitch = true;

	// 轮播栏目
	private ArrayList<LunboEntity> mLunbos;

	private View mFilmView;
	private View mSubjectView;
	private View mStoryView;
	private View mCommonSenseView;
	private View mCommentView;
	private View mRepeatView;
	private View mPerformView;
	private View mScriptView;
	private TextView mTitleTv;

	/**
	 * Schedules the gallery's auto-switch loop; the same instance is used to post and to remove
	 * the runnable.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tool, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sent after onViewCreated, so the gallery views that the response fills are already
		// looked up.
		getToolLunbo();
	}

	private void initViews(View view) {
		mTitleTv = (TextView) view.findViewById(R.id.title_tv);
		mTitleTv.setText(R.string.tool);

		mGalleryLayout = view.findViewById(R.id.gallery_layout);
		// INVISIBLE keeps the gallery's space but hides it until initGallery has slides. The
		// indicator is GONE until there is more than one slide.
		mGalleryLayout.setVisibility(View.INVISIBLE);
		mGalleryViewPager = (ViewPager) view.findViewById(R.id.view_pager);
		mLabelTv = (TextView) view.findViewById(R.id.lable_tv);
		mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		mIndicator.setVisibility(View.GONE);

		mFilmView = view.findViewById(R.id.film_layout);
		mSubjectView = view.findViewById(R.id.subject_layout);
		mStoryView = view.findViewById(R.id.story_layout);
		mCommonSenseView = view.findViewById(R.id.common_sense_layout);
		mCommentView = view.findViewById(R.id.comment_layout);
		mRepeatView = view.findViewById(R.id.repeat_layout);
		mPerformView = view.findViewById(R.id.perform_layout);
		mScriptView = view.findViewById(R.id.script_layout);

		setListeners();
	}

	private void setListeners() {
		mFilmView.setOnClickListener(this);
		mSubjectView.setOnClickListener(this);
		mStoryView.setOnClickListener(this);
		mCommonSenseView.setOnClickListener(this);
		mCommentView.setOnClickListener(this);
		mRepeatView.setOnClickListener(this);
		mPerformView.setOnClickListener(this);
		mScriptView.setOnClickListener(this);
	}

	// 获取轮播栏目
	private void getToolLunbo() {
		// 37 is the request id handed back as whichRequest, and onRequestCompleteListener matches
		// it to route the slide response.
		RequestUtils requestUtils = new RequestUtils(mActivity, this, 37, 1);
		requestUtils.setUrl("http://www.exam-guide.example/gj/gjtt/list_slide.json");
		requestUtils.getData();
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Any entity that is not a Response, and any id other than 37, is ignored.
		if (entity != null && entity instanceof Response) {
			Response response = (Response) entity;
			switch (whichRequest) {
			case 37:
				handleLunboBack(response);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {

	}

	private void handleLunboBack(Response response) {
		ArrayList<LunboEntity> lunbos = (ArrayList<LunboEntity>) response
				.getResult();
		// A null or empty result leaves the gallery hidden and any earlier mLunbos in place.
		if (lunbos != null && !lunbos.isEmpty()) {
			mLunbos = lunbos;
			initGallery();
		}
	}

	private void initGallery() {
		if (mLunbos == null || mLunbos.isEmpty()) {
			return;
		}

		mGalleryLayout.setVisibility(View.VISIBLE);
		mGalleryPagerAdapter = new GalleryPagerAdapter(mActivity,
				getChildFragmentManager(), mLunbos);
		mGalleryViewPager.setAdapter(mGalleryPagerAdapter);

		// The indicator is shown and bound only with two or more slides. With one slide it stays
		// GONE.
		if (mLunbos != null && mLunbos.size() > 1) {
			mIndicator.setVisibility(View.VISIBLE);
			mIndicator.setViewPager(mGalleryViewPager);
		}

		// The label shows slide 0's title until a page change replaces it.
		mLabelTv.setText(mLunbos.get(0).getTitle() + "");

		mIndicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// position is used directly as an index into mLunbos.
				mLabelTv.setText(mLunbos.get(position).getTitle() + "");
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		mGalleryViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the flag is touched here. Returning false lets the pager still handle the
				// swipe itself.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mIsAutoSwitch = false;
					break;
				case MotionEvent.ACTION_MOVE:
					mIsAutoSwitch = false;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mIsAutoSwitch = true;
					break;
				}
				return false;
			}
		});

		mGalleryViewPager.requestFocus();
		// Removing before posting keeps a second initGallery call from starting a second, parallel
		// loop.
		mHandler.removeCallbacks(mAutoSwitchRunnable);
		mHandler.postDelayed(mAutoSwitchRunnable, AUTO_SWITCH_INTERVAL);
	}

	// 轮播自动切换
	private static final int AUTO_SWITCH_INTERVAL = 3000;
	/**
	 * Re-posts itself every 3000 ms even while paused, until onDestroyView removes it; the next
	 * view's gallery starts it again. The modulo wraps the last page to the first: with 4 pages,
	 * item 3 moves to 0.
	 */
	private Runnable mAutoSwitchRunnable = new Runnable() {

		@Override
		public void run() {
			if (mIsAutoSwitch) {
				int curItem = mGalleryViewPager.getCurrentItem();
				int count = mGalleryPagerAdapter.getCount();
				mGalleryViewPager.setCurrentItem((curItem + 1) % count);
			}
			mHandler.postDelayed(this, AUTO_SWITCH_INTERVAL);
		}

	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Ends the loop so it stops touching this view's pager and adapter after the view is gone.
		mHandler.removeCallbacks(mAutoSwitchRunnable);
	}

	@Override
	public void onClick(View v) {
		// Each tile opens ToolListActivity with a list URL, a title and a flag. The first four
		// tiles pass false and the last four pass true. Ids not listed here do nothing.
		switch (v.getId()) {
		case R.id.film_layout:
			ToolListActivity.startActivity(mActivity,
					"http://www.exam-guide.example//gj/gjbd/ypsx/list.shtml", "影评赏析",
					false);
			break;

		case R.id.subject_layout:
			ToolListActivity.startActivity(mActivity,
					"http://www.exam-guide.example//gj/gjbd/msct/list.shtml", "历届真题",
					false);
			break;

		case R.id.story_layout:
			ToolListActivity.startActivity(mActivity,
					"http://www.exam-guide.example//gj/gjbd/gsbx/list.shtml", "故事编写",
					false);
			break;

		case R.id.common_sense_layout:
			ToolListActivity.startActivity(mActivity,
					"http://www.exam-guide.example//gj/gjbd/wxcs/list.shtml", "文学常识",
					false);
			break;

		case R.id.comment_layout:
			ToolListActivity.startActivity(mActivity,
					"http://www.exam-guide.example//gj/gjbeam/jxps/list.shtml",
					"即兴评述", true);
			break;

		case R.id.repeat_layout:
			ToolListActivity.startActivity(mActivity,
					"http://www.exam-guide.example//gj/gjbeam/lsgd/list.shtml",
					"朗述跟读", true);
			break;

		case R.id.perform_layout:
			ToolListActivity.startActivity(mActivity,
					"http://www.exam-guide.example//gj/gjby/jxby/list.shtml", "即兴表演",
					true);
			break;

		case R.id.script_layout:
			ToolListActivity.startActivity(mActivity,
					"http://www.exam-guide.example//gj/gjby/tcgj/list.shtml", "台词稿件",
					true);
			break;

		default:
			break;
		}
	}
}
