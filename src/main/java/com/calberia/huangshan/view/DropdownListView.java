/*
 * Rows are built in code into one vertical LinearLayout inside the scroll view, and bind replaces
 * them each time. bind also rewires the button's click to open or close the list through the
 * Container, decided by the button's checked state. Each row's click handler keeps its own index
 * and item, repaints every row, and calls the listener for the bound mode. It then tells the
 * Container of the change and asks it to hide. The mode, section index and grade flag are fixed
 * for each bind call.
 */
package com.calberia.huangshan.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.edu.artexam.R;
import com.calberia.huangshan.entity.DropdownItemObject;
import com.calberia.huangshan.listener.AcademyChangeListener;
import com.calberia.huangshan.listener.YikaoCategoryChangeListener;
import com.calberia.huangshan.utils.CommonUtils;

import java.util.List;

/**
 * The list a DropdownButton opens: one row per DropdownItemObject. The button opens and closes it
 * through the Container; picking a row makes it current, shows it on the button, tells the
 * listener (news: the row and its channel; school: the item's score bounds or major) and closes.
 */
public class DropdownListView extends ScrollView {

	public interface Container {
		void show(DropdownListView listView);

		void hide();

		void onSelectionChanged(DropdownListView listView);

		void hideBottomLine(int index);
	}

	/**
	 * The item of the last clicked row; null after bind until a row is clicked.
	 */
	public DropdownItemObject current;
	/**
	 * The button given to the last bind call.
	 */
	public DropdownButton button;

	private final LinearLayout mRows;
	/**
	 * Receives picks only when mode is 1. Any other mode goes to mChangeListener, so each bind
	 * needs the matching listener set.
	 */
	private YikaoCategoryChangeListener mListener;
	private AcademyChangeListener mChangeListener;

	public DropdownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRows = new LinearLayout(context);
		mRows.setOrientation(LinearLayout.VERTICAL);
		mRows.setBackgroundColor(getResources().getColor(R.color.dropdown_background));
		addView(mRows);
	}

	public void setListener(YikaoCategoryChangeListener listener) {
		mListener = listener;
	}

	public void setChangeListener(AcademyChangeListener listener) {
		mChangeListener = listener;
	}

	/** News lists (mode 1): a pick gives the listener its row and channel; index is the section. */
	public void bind(List<DropdownItemObject> list, DropdownButton button, Container container, int mode,
			Fragment host, int index) {
		// Delegates with isgrade false, which mode 1 never reads.
		bind(list, button, container, mode, host, index, false);
	}

	/**
	 * School lists (mode 0): a pick gives the change listener the item's score bounds (isgrade)
	 * or its major.
	 */
	public void bind(List<DropdownItemObject> list, final DropdownButton button, final Container container,
			final int mode, Fragment host, final int index, final boolean isgrade) {
		this.button = button;
		// A new list starts with no pick, so an earlier selection does not outlive its rows.
		current = null;
		if (!list.isEmpty()) {
			// The button shows the first item's channelname until a pick replaces it with that
			// item's text. An empty list leaves the button text unchanged.
			button.setText(list.get(0).channelname);
		}
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the button's checked state is read here. If the Container leaves the button
				// unchecked when showing, every click calls show again.
				if (button.isChecked()) {
					container.hide();
				} else {
					container.show(DropdownListView.this);
				}
			}
		});
		// Clearing first keeps rows from piling up when bind runs again with a new list.
		mRows.removeAllViews();
		int padding = CommonUtils.dp2px(getContext(), 12);
		for (int i = 0; i < list.size(); i++) {
			// Copied to a final local so each click handler keeps its own row number.
			final int row = i;
			final DropdownItemObject item = list.get(i);
			TextView rowView = new TextView(getContext());
			rowView.setText(item.text);
			rowView.setPadding(padding, padding, padding, padding);
			rowView.setTextColor(getResources().getColor(R.color.dropdown_text));
			rowView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					current = item;
					button.setText(item.text);
					// Repaints every row so only the clicked index has the checked colour. For
					// example, picking row 2 of 4 leaves rows 0, 1 and 3 plain.
					for (int j = 0; j < mRows.getChildCount(); j++) {
						((TextView) mRows.getChildAt(j)).setTextColor(getResources().getColor(
								j == row ? R.color.dropdown_checked : R.color.dropdown_text));
					}
					if (mode == 1) {
						// Reports the row index and its channel. The Container then hides the
						// bottom line for this list's section index.
						mListener.ChangeCategory(row, item.channel);
						container.hideBottomLine(index);
					} else {
						// Every mode other than 1 passes the school entity's two grade bounds and
						// its major type, then isgrade and a final 0.
						mChangeListener.ChangeCategory(item.schoolentity.getGrade_l(), item.schoolentity.getGrade_t(),
								item.schoolentity.getMajor_type(), isgrade, 0);
					}
					// The Container is told before hide(), with current already set to the picked
					// item.
					container.onSelectionChanged(DropdownListView.this);
					container.hide();
				}
			});
			mRows.addView(rowView);
		}
	}
}
