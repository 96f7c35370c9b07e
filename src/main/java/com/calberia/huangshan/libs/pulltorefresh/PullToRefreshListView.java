/*
 * Supplies the ListView for PullToRefreshBase, with the two labels as non-selectable header and
 * footer rows, and the edge tests that decide when a pull may begin. setAdapter and
 * setOnItemClickListener pass straight through to the inner list, so adapter positions are offset
 * by the header row.
 */
package com.calberia.huangshan.libs.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that refreshes by pulling. Its labels are a header row and a footer row of the list,
 * so item positions given to click listeners count the header as position 0.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		// The labels sit in frames, so a hidden label leaves a row of no height.
		FrameLayout header = new FrameLayout(context);
		header.addView(mHeaderLabel, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Added during construction, before any adapter is set, which older platform versions
		// require. The false flag keeps the row from acting as a clickable item.
		listView.addHeaderView(header, null, false);
		FrameLayout footer = new FrameLayout(context);
		footer.addView(mFooterLabel, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		listView.addFooterView(footer, null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		// Ready when the list is empty, or when position 0 (the header row) is visible and its top
		// is not above the top padding, meaning the list is scrolled fully to the start.
		return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		int childCount = listView.getChildCount();
		// getCount includes the header and footer, so the last position is the footer row. With a
		// height of 800 and no bottom padding, a last child ending at 800 is ready; one ending at
		// 820 is not.
		return childCount == 0 || (listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(childCount - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
