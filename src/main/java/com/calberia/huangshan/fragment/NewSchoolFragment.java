/*
 * Shows a strip of cities fetched from the server and, below it, a school list filtered by city,
 * major and grade, plus an all button that clears every filter. The four string fields mGradeLow,
 * mGradeUp, mChannelId and mType hold the current filter. Each handler changes only its own fields
 * and then calls initSchoolListDisplay, which swaps in a fresh SchoolListFragment built from all
 * four. The city reply comes back through onRequestCompleteListener and becomes one tappable view
 * per city. initViews must run before either the list or the cities are shown, since both use the
 * fragment manager, inflater and container it stores.
 */
package com.calberia.huangshan.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.artexam.R;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Major;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.entity.School;
import com.calberia.huangshan.entity.Score;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.view.MajorDialog;
import com.calberia.huangshan.view.ScoreDialog;

import java.util.ArrayList;

public class NewSchoolFragment extends BaseFragment implements RequestCompleteListener<BaseEntity>, View.OnClickListener {
	
	private static final String TAG = "NewSchoolFragment";
	
	/**
	 * Single shared instance handed out by getNewSchoolFragment.
	 */
	private static NewSchoolFragment mNewSchoolFragment = null;
	
	private int mPage =1;
	private ArrayList<School> mCities = new ArrayList<School>();
	
	/**
	 * Parallel lists of each city's item view and its divider, both tagged with the city, so
	 * updateCityDisplay can restyle them by comparing tags with mSelectedCity.
	 */
	private ArrayList<View> mCityItemLayouts = new ArrayList<View>();
	private ArrayList<View> mCityItemHDividers = new ArrayList<View>();

	private School mSelectedCity = null;
	
	private LinearLayout mCitiesContainer;
	private LayoutInflater mInflater;
	
	private View mMajorFilterLayout;
	private View mScoreFilterLayout;
	
	private TextView AllSelect;//全部按钮
	
	private FragmentManager mFragmentManager;
	
	private Major mSelectedMajor;//专业
	private Score mSelectedScore;
	
	private MajorDialog mMajorDialog;
	private ScoreDialog mScoreDialog;
	/**
	 * Filter values passed to SchoolListFragment.setParams; "0" is the starting value and the one
	 * InitRequest restores.
	 */
	private String mGradeLow = "0";
	private String mGradeUp = "0";
	private String mChannelId = "0";
	private String mType = "0";
	
	public NewSchoolFragment() {
	}
	
	/**
	 * Creates the instance on the first call only; every later call returns that same object
	 * rather than a new fragment.
	 */
	public static NewSchoolFragment getNewSchoolFragment() {			
		if (mNewSchoolFragment == null) {
			mNewSchoolFragment = new NewSchoolFragment();
		}
		
		return mNewSchoolFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_school, container, false);
			
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
//		Get cities list from remote
		this.getCitiesList();
		// The new city strip marks no city, so the list is not filtered by one.
		mChannelId = "0";
		
//		加载列表
		this.initSchoolListDisplay();
	}
	
	@Override
	public void initViews(View view) {
		mFragmentManager = this.getFragmentManager();
		mInflater = LayoutInflater.from(mActivity);
		
		mCitiesContainer = (LinearLayout)(view.findViewById(R.id.cities_container));
		
		mMajorFilterLayout = view.findViewById(R.id.major_filter_layout);
		mScoreFilterLayout = view.findViewById(R.id.score_filter_layout);
		
		AllSelect = (TextView)view.findViewById(R.id.all_select);
		
		this.setListeners();
	}
	
	private void setListeners() {
//		监听点击　年级和专业
		mMajorFilterLayout.setOnClickListener(this);
		mScoreFilterLayout.setOnClickListener(this);
		AllSelect.setOnClickListener(this);
	}

	
//	城市界面上部分
	private void getCitiesList() {
		// Request id 41 is the value onRequestCompleteListener switches on to route this reply to
		// citiesListBack.
		RequestUtils requestUtils = new RequestUtils(this.mActivity, this, 41, 1);
		//roundLoading dialog
		requestUtils.setShowDialog(false);
		requestUtils.getData();
	}
	
	public void setPage(int page) {
		mPage = page;
	}
	
//	Request Listener方法实现
	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Replies that arrive while the fragment is being removed or after it is detached are
		// dropped, as are null or non-Response entities.
		if (isRemoving() || isDetached()) return;

		if (entity == null || !(entity instanceof Response))
			return;
	
		Response response = (Response)entity;
		
		switch (whichRequest) {
		case 41:
//			更新城市列表
			this.citiesListBack(response);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
	}
	
	private void citiesListBack(Response response) {
		// The result is cast without a check; a null result leaves the previous city list and
		// views as they were.
		ArrayList<School> cities = (ArrayList<School>) response.getResult();
		if (cities != null) {
			mCities = cities;

			this.initCitiesDisplay();
		}
	}
	
	/**
	 * Builds one city_item view per city, tags both the view and its divider with that city, and
	 * adds the view to mCitiesContainer; the selection is reset first so no city starts
	 * highlighted.
	 */
	private void initCitiesDisplay() {
		mSelectedCity = null;
		
		mCityItemLayouts.clear();
		mCityItemHDividers.clear();
		
		for (School school : mCities) {
			View view = mInflater.inflate(R.layout.city_item, null);
			
			TextView cityTv = (TextView)view.findViewById(R.id.city_tv);
			
//			横线
			View cityHDivider = view.findViewById(R.id.divider);
			cityHDivider.setTag(school);
			
			mCityItemHDividers.add(cityHDivider);
			
			cityTv.setText(school.getChannelName());
			
			view.setTag(school);
			
			mCitiesContainer.addView(view);
			
			mCityItemLayouts.add(view);
			
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the city from the tapped view's tag rather than the loop variable; the
					// city's channel id then becomes the list filter while grade and major stay as
					// they were.
					School city = (School)v.getTag();
					if (city != null) {
						mSelectedCity = city;

						updateCityDisplay();
						LogUtils.i(TAG, "点击的city="+city);
						mChannelId = 
								mSelectedCity.getChannelID();
						initSchoolListDisplay();
					}
				}
				
			});
		}
	}
	
	/**
	 * Gives the selected city's item and divider one background and every other city's item and
	 * divider another, matching each view's tag with equals.
	 */
	private void updateCityDisplay() {
		for (View cityItem : mCityItemLayouts) {
			School city = (School)cityItem.getTag();
			if (city.equals(this.mSelectedCity)) {
				cityItem.setBackgroundColor(Color.parseColor("#FFFFFF"));				
			} else {
				cityItem.setBackgroundColor(Color.parseColor("#FAFAFA"));		
			}
		}
		
		for (View cityHDivider : mCityItemHDividers) {
			School city = (School)cityHDivider.getTag();
			if (city.equals(mSelectedCity)) {
				cityHDivider.setBackgroundColor(Color.parseColor("#FFFFFF"));
			} else {
				cityHDivider.setBackgroundColor(Color.parseColor("#E0E0E0"));
			}
		}
	}
	
	/**
	 * Puts every item and divider back to the unselected backgrounds that updateCityDisplay also
	 * uses.
	 */
	private void clearCityDisplay() {
		for (View cityItem : mCityItemLayouts) {
			cityItem.setBackgroundColor(Color.parseColor("#FAFAFA"));
		}
		
		for (View cityHDivider : mCityItemHDividers) {
			cityHDivider.setBackgroundColor(Color.parseColor("#E0E0E0"));
		}
	}

	/**
	 * Replaces whatever sits in school_layout with a new SchoolListFragment carrying all four
	 * filter values; commitAllowingStateLoss lets this run even after state has been saved.
	 */
	private void initSchoolListDisplay() {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		
		
//		赋值给fragment
		SchoolListFragment schoolListFragment = new SchoolListFragment();
		schoolListFragment.setParams(mGradeLow, mGradeUp, mChannelId, mType);
		transaction.replace(R.id.school_layout,schoolListFragment);
		transaction.commitAllowingStateLoss();
	}
//初始化请求值
	private void InitRequest() {
		 mGradeLow = "0";
	     mGradeUp = "0";	
	     mChannelId = "0";
	     mType = "0";
	}
//  监听点击
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_select://全部
			
			System.out.println("------");
			//清空mMajorDialog和mScoreDialog值
			mMajorDialog = null;
			mScoreDialog = null;
			mSelectedMajor = null;
			mSelectedScore = null;
			InitRequest();
			clearCityDisplay();
			initSchoolListDisplay();
			break;
			
		case R.id.major_filter_layout://专业选择
			this.majorFilterClick();
			
			break;
		case R.id.score_filter_layout://年级选择
			this.scoreFilterClick();
			
			break;
		default:
			break;
		}

	}
	
//专业过滤
	private void majorFilterClick() {
		if (this.isRemoving() || this.isDetached()) {
			return;
		}
		
		// The dialog is created once and kept, so its listener is attached only on that first
		// creation; each later tap just marks the current major and shows it again.
		if (mMajorDialog == null) {
			mMajorDialog = new MajorDialog(mActivity);
			mMajorDialog.setOnMajorListener(new MajorDialog.OnMajorListener() {

				@Override
				public void onMajorSelected(Major major) {
					mSelectedMajor = major;
					// Only mType changes, so a city or grade chosen earlier still filters the
					// rebuilt list.
					mType = mSelectedMajor.getType();
					initSchoolListDisplay();
				}

			});
		}
		
		mMajorDialog.setSelected(mSelectedMajor);
		
		mMajorDialog.show();
	}
//选择年级
	private void scoreFilterClick() {
		if (this.isRemoving() || this.isDetached()) {
			return;
		}
		
		if (mScoreDialog == null) {
			mScoreDialog = new ScoreDialog(mActivity);
			mScoreDialog.setOnScoreListener(new ScoreDialog.OnScoreListener() {

				@Override
				public void onScoreSelected(Score score) {				
					mSelectedScore = score;		
					
				    // The score's lower and upper grade bounds replace mGradeLow and mGradeUp
				    // together; for example, after picking a city and then a grade, setParams
				    // receives that city's channel id along with both bounds.
				    mGradeLow =  mSelectedScore.getGradeLow();
				    mGradeUp =   mSelectedScore.getGradeUp();
					initSchoolListDisplay();
				}
				
			});
		}
		
		// Passing the held score lets the dialog show the earlier choice; after the all button it
		// is null.
		mScoreDialog.setSelected(mSelectedScore);
		
		mScoreDialog.show();
	}

}
