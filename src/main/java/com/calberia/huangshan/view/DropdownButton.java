/*
 * A vertical layout built in code, with a centred label over a thin line in the checked colour.
 * The checked flag drives the arrow and the text colour. Callers show or hide the line separately.
 */
package com.calberia.huangshan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calberia.huangshan.utils.CommonUtils;
import com.edu.artexam.R;

/**
 * The button that opens a DropdownListView: its text with an arrow, highlighted while the list is
 * open (checked), and a bottom line marking the section the list chose.
 */
public class DropdownButton extends LinearLayout {

	private final TextView mTextView;
	private final View mBottomLine;
	/**
	 * The plain label without the arrow. setChecked appends an arrow each time, so the label is
	 * kept apart from the shown text.
	 */
	private CharSequence mText = "";
	private boolean mChecked;

	public DropdownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTextView = new TextView(context);
		mTextView.setGravity(Gravity.CENTER);
		// Weight 1 with zero height lets the text fill whatever the fixed 2 dp line leaves of the
		// button.
		addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mBottomLine = new View(context);
		mBottomLine.setBackgroundColor(getResources().getColor(R.color.dropdown_checked));
		addView(mBottomLine, new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dp2px(context, 2)));
		setChecked(false);
		// The button starts closed and without the line. The line appears only after
		// AddBottomline.
		CancelBottomline();
	}

	public void setText(CharSequence text) {
		mText = text;
		// Re-applies the current state so the new label gets the matching arrow and colour.
		setChecked(mChecked);
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		// With text "Art" and checked true this shows "Art ▲" in the checked colour; with false it
		// shows "Art ▼" in the plain text colour.
		mTextView.setText(mText + (checked ? " ▲" : " ▼"));
		mTextView.setTextColor(getResources().getColor(checked ? R.color.dropdown_checked : R.color.dropdown_text));
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void AddBottomline() {
		mBottomLine.setVisibility(VISIBLE);
	}

	public void CancelBottomline() {
		// INVISIBLE rather than GONE keeps the 2 dp space, so the text does not shift when the
		// line toggles.
		mBottomLine.setVisibility(INVISIBLE);
	}
}
