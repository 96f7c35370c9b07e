/*
 * Each touch down records the position and asks the parent not to intercept. The matching up
 * compares the travel with the scaled touch slop. Every event then goes on to the normal paging.
 */
package com.calberia.huangshan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A ViewPager placed inside a scrolling parent (a list row): it keeps the parent from taking its
 * swipes, and reports a tap (down and up without moving past the touch slop) as a single touch.
 */
public class ChildViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch(View v);
	}

	private OnSingleTouchListener mOnSingleTouchListener;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The slop is scaled to the screen density, so a tap allows the same physical jitter on
		// any device.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		mOnSingleTouchListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// The request lasts for one gesture only, because the parent resets it at the next
			// down, so it is repeated on every down.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			// Both axes must stay under the slop. With a slop of 16 px, moving 10 px right and 20
			// px down counts as a swipe, not a tap.
			if (mOnSingleTouchListener != null && Math.abs(ev.getX() - mDownX) < mTouchSlop
					&& Math.abs(ev.getY() - mDownY) < mTouchSlop) {
				mOnSingleTouchListener.onSingleTouch(this);
			}
			break;
		}
		// The tap check never consumes anything: the pager still receives every action.
		return super.dispatchTouchEvent(ev);
	}
}
