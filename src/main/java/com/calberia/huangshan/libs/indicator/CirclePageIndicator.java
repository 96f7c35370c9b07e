/*
 * Draws one dot per page of an attached ViewPager and fills the dot of the selected page.
 * setViewPager takes the pager's page listener slot, reads the current page and triggers layout
 * and redraw; onPageSelected then updates mCurrentPage and redraws. A listener passed to
 * setOnPageChangeListener gets every pager event forwarded from here, because the pager no longer
 * calls it directly.
 */
package com.calberia.huangshan.libs.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.edu.artexam.R;

/**
 * A row of dots, one per page of the ViewPager, with the current page's dot filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintCurrent = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Radius is 3 dp converted to pixels, so density 2 gives 6 px.
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPaintPage.setColor(getResources().getColor(R.color.circle_indicator_page));
		mPaintCurrent.setColor(getResources().getColor(R.color.circle_indicator_current));
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		view.setOnPageChangeListener(this);
		mCurrentPage = view.getCurrentItem();
		requestLayout();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	private int getCount() {
		// Count is 0 when there is no pager or no adapter, so only padding is measured and nothing
		// is drawn.
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot gets a slot 3r wide (2r diameter plus r gap): 5 pages at r=6 need 90 px plus
		// padding, and resolveSize lets an exact or smaller parent size win.
		int width = (int) (getCount() * 3 * mRadius) + getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom() + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		// Centres the row: width 200, 5 pages and r=6 give a first centre of (200-90)/2+9=64, then
		// 82, 100, 118 and 136.
		float left = (getWidth() - count * 3 * mRadius) / 2 + 1.5f * mRadius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * 3 * mRadius, y, mRadius, i == mCurrentPage ? mPaintCurrent : mPaintPage);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
