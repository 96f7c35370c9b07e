/*
 * Presents a full-screen, top-anchored list of three fixed majors, marks the currently selected
 * one, and hands the tapped major to a listener. The list is seeded in the constructor. The first
 * show() builds the dialog, creates the adapter from that list with the stored selection and
 * attaches the click handlers, while later show() calls reuse the built dialog. setSelected may
 * come before or after the first show: the selection field is copied into the adapter when the
 * adapter is built and pushed straight to it afterwards. Taps on the mark views above and below
 * the list close the dialog.
 */
package com.calberia.huangshan.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.edu.artexam.R;
import com.calberia.huangshan.adapter.MajorListAdapter;
import com.calberia.huangshan.entity.Major;

import java.util.ArrayList;
import java.util.List;

public class MajorDialog implements View.OnClickListener{
    private static final String TAG = "MajorDialog";

    private Context mContext;
    private AlertDialog mDialog;
    private View mContentView;
    private View mTopMarkView;
    private View mBottomMarkView;
    private ListView mListView;
    private MajorListAdapter mAdapter;
    /**
     * Filled once per instance in init and passed to the adapter; it holds the three majors in
     * display order, so position 0 is the first.
     */
    private List<Major> mMajors = new ArrayList<>();
    /**
     * May be null, in which case the adapter receives null as the selection.
     */
    private Major mSelectedMajor;

    /**
     * 监听
     */
    private OnMajorListener mListener;

    public void setOnMajorListener(OnMajorListener listener) {
        mListener = listener;
    }

    public MajorDialog(Context context) {
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        // Each major pairs a display name with a string code, here "1" to "3" in list order.
        Major major1 = new Major("编导", "1");
        Major major2 = new Major("播音", "2");
        Major major3 = new Major("表演", "3");
        mMajors.add(major1);
        mMajors.add(major2);
        mMajors.add(major3);
    }

    /**
     * Lazy: the adapter and views exist only after the first call.
     */
    public void show() {
        if (mDialog == null) {
            build(mContext);
        } else {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

    /**
     * Before the first show() there is no adapter yet, so only the field changes; listDisplay
     * hands it to the adapter it builds.
     */
    public void setSelected(Major major) {
        mSelectedMajor = major;
        if (mAdapter != null) {
            mAdapter.setSelected(mSelectedMajor);
        }
    }

    @SuppressLint("InflateParams")
    private void build(Context context) {
        // Uses a custom dialog style, and MATCH_PARENT in both directions below, so the content,
        // including the mark views, covers the window.
        mDialog = new AlertDialog.Builder(context, R.style.filter_customDialog).create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.TOP);
        mContentView = LayoutInflater.from(context).inflate(R.layout.layout_major_score, null);
        mTopMarkView = (View) mContentView.findViewById(R.id.top_mark_view);
        mBottomMarkView = (View) mContentView.findViewById(R.id.bottom_mark_view);
        mListView = (ListView) mContentView.findViewById(R.id.list_view);
        // Must run after the three view lookups and before show(), since it sets the adapter on
        // mListView and the listeners on the mark views.
        listDisplay();
        mDialog.getWindow().setWindowAnimations(R.style.filter_dialog_in_out);
        // setContentView comes after show() so that it replaces the content the AlertDialog
        // installs during its first show.
        mDialog.show();
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.setContentView(mContentView);
    }

    /**
     * 显示列表
     */
    private void listDisplay() {
        mAdapter = new MajorListAdapter(mContext, mMajors);
        mAdapter.setSelected(mSelectedMajor);
        mListView.setAdapter(mAdapter);
        setListener();
    }

    private void setListener(){
        mTopMarkView.setOnClickListener(this);
        mBottomMarkView.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter listAdapter = parent.getAdapter();
                // Position indexes the adapter's list; for example, tapping the second row gives
                // the major with code "2".
                Major major = (Major) listAdapter.getItem(position);
                // The dialog closes only when a listener is set; without one the tap does nothing
                // and the dialog stays open.
                if (major != null && mListener != null) {
                    mListener.onMajorSelected(major);
                    dismiss();
                }
            }
        });
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 监听
     */
    public interface OnMajorListener {
        void onMajorSelected(Major major);
    }

    @Override
    public void onClick(View v) {
        // Only the two mark views are registered with this handler, so no other ids reach it.
        switch (v.getId()){
            case R.id.top_mark_view:
            case R.id.bottom_mark_view:
                dismiss();
                break;
        }
    }
}
