/*
 * Shows a bottom-anchored sheet offering audio recording, video recording, file choosing and
 * cancel, and reports the chosen option as an index. The constructor only stores the context. The
 * first show() inflates the layout, wires all four views and displays the dialog, and later calls
 * redisplay it if it is hidden. Every option closes the dialog, and each one except cancel
 * notifies the listener first.
 */
package com.calberia.huangshan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.artexam.R;

public class VideoAudioDialog implements View.OnClickListener {
    private Context mContext;
    private AlertDialog mDialog;
    private View mContentView;

    private TextView mRecordAudioTv;
    private TextView mRecordVideoTv;
    private TextView mChooseFileTv;
    private TextView mCancelTv;

    /**
     * May be null, in which case options only close the dialog.
     */
    private ItemClickListener mListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }
    public interface ItemClickListener {
        void OnItemClick(int i);
    }
    public VideoAudioDialog(Context context) {
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void show() {
        if (mDialog == null) {
            build(mContext);
        } else {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

    private void build(Context context) {
        mDialog = new AlertDialog.Builder(context).create();
        mDialog.setCanceledOnTouchOutside(true);
        // Bottom gravity, together with full width and wrapped height, places the dialog along the
        // lower edge of the screen.
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mContentView = LayoutInflater.from(context).inflate(
                R.layout.video_audio_pop_layout, null);
        mRecordAudioTv = (TextView) mContentView.findViewById(R.id.record_audio_tv);
        mRecordVideoTv = (TextView) mContentView.findViewById(R.id.record_video_tv);
        mChooseFileTv = (TextView) mContentView.findViewById(R.id.choose_file_tv);
        mCancelTv = (TextView) mContentView.findViewById(R.id.cancel_tv);
        mRecordAudioTv.setOnClickListener(this);
        mRecordVideoTv.setOnClickListener(this);
        mChooseFileTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        mDialog.getWindow().setWindowAnimations(R.style.dialog_in_out);
        // setLayout and setContentView follow show(), because the first show() installs the
        // AlertDialog's default content, which setContentView then replaces.
        mDialog.show();
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(mContentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Audio reports 0, video 1 and file choosing 2, while cancel reports nothing.
            case R.id.record_audio_tv:
                if (mListener != null){
                    mListener.OnItemClick(0);
                }
                dismiss();
                break;
            case R.id.record_video_tv:
                if (mListener != null){
                    mListener.OnItemClick(1);
                }
                dismiss();
                break;
            case R.id.choose_file_tv:
                if (mListener != null){
                    mListener.OnItemClick(2);
                }
                dismiss();
                break;
            case R.id.cancel_tv:
                dismiss();
                break;
        }
    }

    /**
     * Does nothing before the first show() or when the dialog is already hidden.
     */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
