/*
 * Shows a bottom-anchored sheet offering video capture, local video choice and cancel, reusing the
 * camera and album layout with relabelled options. The first show() inflates that layout,
 * overwrites the two option labels, wires the three views and displays the dialog; later show()
 * calls redisplay the same dialog. Capture reports 0 and choose reports 1 before the dialog
 * closes, and cancel just closes it.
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

public class VideoCaptureChooseDialog implements View.OnClickListener {
    private Context mContext;
    private AlertDialog mDialog;
    private View mContentView;

    private TextView mCaptureTv;
    private TextView mChooseTv;
    private TextView mCancelTv;

    /**
     * May be null, in which case taps only close the dialog.
     */
    private ItemClickListener mListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }
    public interface ItemClickListener {
        void OnItemClick(int i);
    }
    public VideoCaptureChooseDialog(Context context) {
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
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        // This is the same layout as the camera and album picker, so the view ids below belong to
        // that layout and only the text differs.
        mContentView = LayoutInflater.from(context).inflate(
                R.layout.camera_album_pop_layout, null);
        mCaptureTv = (TextView) mContentView.findViewById(R.id.camera_tv);
        // The labels are set in code and replace the layout's own text.
        mCaptureTv.setText("拍摄视频");
        mChooseTv = (TextView) mContentView.findViewById(R.id.album_tv);
        mChooseTv.setText("本地选择视频");
        mCancelTv = (TextView) mContentView.findViewById(R.id.cancel_tv);
        mCaptureTv.setOnClickListener(this);
        mChooseTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        mDialog.getWindow().setWindowAnimations(R.style.dialog_in_out);
        // setLayout and setContentView come after show(), since the first show() installs the
        // AlertDialog's own content, which setContentView replaces.
        mDialog.show();
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(mContentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The ids still carry the camera and album names: camera_tv is the capture option and
            // reports 0, and album_tv is the local choice and reports 1.
            case R.id.camera_tv:
                if (mListener != null){
                    mListener.OnItemClick(0);
                }
                dismiss();
                break;
            case R.id.album_tv:
                if (mListener != null){
                    mListener.OnItemClick(1);
                }
                dismiss();
                break;
            case R.id.cancel_tv:
                dismiss();
                break;
        }
    }

    /**
     * Does nothing before the first show() or once the dialog is hidden.
     */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
