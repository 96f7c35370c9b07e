/*
 * Presents a full-screen, top-anchored list of four fixed score ranges, marks the selected one,
 * and hands the tapped range to a listener. The ranges are added in the constructor. The first
 * show() builds the dialog from the layout it shares with the major picker, creates the adapter
 * from the list with the stored selection and attaches the handlers; later show() calls redisplay
 * that dialog. The selection can be set before the first show, since it is kept in a field and
 * handed to the adapter once the adapter exists. Tapping the mark views outside the list closes
 * the dialog without a callback.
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
import com.calberia.huangshan.adapter.ScoreListAdapter;
import com.calberia.huangshan.entity.Score;

import java.util.ArrayList;
import java.util.List;

public class ScoreDialog implements View.OnClickListener{
    private static final String TAG = "ScoreDialog";

    private Context mContext;
    private AlertDialog mDialog;
    private View mContentView;
    private View mTopMarkView;
    private View mBottomMarkView;
    private ListView mListView;
    private ScoreListAdapter mAdapter;
    /**
     * Filled once per instance in init, in ascending order, so list position matches range order.
     */
    private List<Score> mScores = new ArrayList<>();
    /**
     * May be null, in which case the adapter receives null as the selection.
     */
    private Score mSelectedScore;

    /**
     * 监听
     */
    private OnScoreListener mListener;

    public void setOnScoreListener(OnScoreListener listener) {
        mListener = listener;
    }

    public ScoreDialog(Context context) {
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        // Each range carries a label plus lower and upper bounds as strings; the second, for
        // example, spans 300 to 400. Neighbouring ranges share a bound, and the last is capped at
        // 800.
        Score score1 = new Score("300以下", "0", "300");
        Score score2 = new Score("300-400", "300", "400");
        Score score3 = new Score("400-500", "400", "500");
        Score score4 = new Score("500以上", "500", "800");
        mScores.add(score1);
        mScores.add(score2);
        mScores.add(score3);
        mScores.add(score4);
    }

    public void show() {
        // Lazy: the adapter and views are created only on the first call.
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
    public void setSelected(Score score) {
        mSelectedScore = score;
        if (mAdapter != null) {
            mAdapter.setSelected(mSelectedScore);
        }
    }

    @SuppressLint("InflateParams")
    private void build(Context context) {
        mDialog = new AlertDialog.Builder(context, R.style.filter_customDialog).create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.TOP);
        // Reuses the major picker's layout, so both dialogs depend on the same three view ids.
        mContentView = LayoutInflater.from(context).inflate(R.layout.layout_major_score, null);
        mTopMarkView = (View) mContentView.findViewById(R.id.top_mark_view);
        mBottomMarkView = (View) mContentView.findViewById(R.id.bottom_mark_view);
        mListView = (ListView) mContentView.findViewById(R.id.list_view);
        // Must follow the view lookups, since it attaches the adapter to mListView and the
        // listeners to the mark views.
        listDisplay();
        mDialog.getWindow().setWindowAnimations(R.style.filter_dialog_in_out);
        // setContentView follows show() because the first show() installs the AlertDialog's own
        // content, which this then replaces.
        mDialog.show();
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.setContentView(mContentView);
    }

    /**
     * 显示列表
     */
    private void listDisplay() {
        mAdapter = new ScoreListAdapter(mContext, mScores);
        mAdapter.setSelected(mSelectedScore);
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
                // For example, tapping the third row yields the 400 to 500 range.
                Score score = (Score) listAdapter.getItem(position);
                // The dialog closes only when a listener is set; otherwise the tap is ignored and
                // the dialog stays open.
                if (score != null && mListener != null) {
                    mListener.onScoreSelected(score);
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
    public interface OnScoreListener {
        void onScoreSelected(Score score);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_mark_view:
            case R.id.bottom_mark_view:
                dismiss();
                break;
        }
    }
}
