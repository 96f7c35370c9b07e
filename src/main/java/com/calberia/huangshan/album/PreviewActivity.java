/*
 * Full-screen pager over a caller's list of local image paths, starting at a given index, with a
 * delete button shown only on request. The ArrayList read in onCreate is the one the adapter
 * shows, the one delete shrinks and the one finish returns, so all three always see the same list.
 * Each delete rebuilds every page and refreshes the title, and deleting the last image closes the
 * screen.
 */
package com.calberia.huangshan.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.artexam.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.activity.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * 图片预览：从position_extra开始翻看，show_del时可删除；关闭时以结果码1001返回 selected_path_extra
 */
public class PreviewActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ArrayList<String> mPaths;
	private ViewPager mViewPager;
	private TextView mTitleTv;

	private PagerAdapter mAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(PreviewActivity.this);
			ImageLoader.getInstance().displayImage("file://" + mPaths.get(position), imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 删除后重建所有页
			return POSITION_NONE;
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_preview);
		mPaths = (ArrayList<String>) getIntent().getSerializableExtra("selected_path_extra");
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		findViewById(R.id.left_img).setOnClickListener(this);
		TextView delTv = (TextView) findViewById(R.id.right_tv);
		delTv.setText("删除");
		delTv.setOnClickListener(this);
		delTv.setVisibility(getIntent().getBooleanExtra("show_del", false) ? View.VISIBLE : View.GONE);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				updateTitle();
			}
		});
		// Set after the adapter, so the index can be checked against the page count; ViewPager
		// clamps out-of-range values, and a start index of 0 fires no selection callback, hence
		// the explicit updateTitle below.
		mViewPager.setCurrentItem(getIntent().getIntExtra("position_extra", 0));
		updateTitle();
	}

	private void updateTitle() {
		// Shows a 1-based position: index 2 of 5 paths reads 3/5.
		mTitleTv.setText((mViewPager.getCurrentItem() + 1) + "/" + mPaths.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.right_tv:
			// Removes by the current index: with 3 paths on index 2, the list drops to 2, the
			// pager clamps to index 1 during the rebuild, and the title becomes 2/2.
			mPaths.remove(mViewPager.getCurrentItem());
			if (mPaths.isEmpty()) {
				finish();
			} else {
				mAdapter.notifyDataSetChanged();
				updateTitle();
			}
			break;
		}
	}

	@Override
	public void finish() {
		// 返回键、返回按钮和删光图片都带回当前列表
		Intent data = new Intent();
		data.putExtra("selected_path_extra", mPaths);
		setResult(1001, data);
		super.finish();
	}
}
