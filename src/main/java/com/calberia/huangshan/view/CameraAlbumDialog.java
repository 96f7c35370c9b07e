/*
 * Shows a bottom-anchored choice sheet with camera, album and cancel options and reports the
 * choice as an index to a caller-supplied listener. The constructor only stores the context. The
 * first show() call inflates the layout, wires the three option views and displays the dialog, and
 * later show() calls redisplay that same dialog if it is hidden. Each option click closes the
 * dialog, and only camera and album notify the listener.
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

public class CameraAlbumDialog implements View.OnClickListener {
    private Context mContext;
    private AlertDialog mDialog;
    private View mContentView;

    private TextView mCameraTv;
    private TextView mAlbumTv;
    private TextView mCancelTv;

    /**
     * May stay null, in which case clicks only close the dialog; it can be set or replaced at any
     * time because onClick reads it at click time.
     */
    private ItemClickListener mListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }
    public interface ItemClickListener {
        void OnItemClick(int i);
    }
    public CameraAlbumDialog(Context context) {
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Lazy: the views exist only after the first call, so dismiss() before it does nothing.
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

    private void build(Context context) {
        mDialog = new AlertDialog.Builder(context).create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mContentView = LayoutInflater.from(context).inflate(
                R.layout.camera_album_pop_layout, null);
        mCameraTv = (TextView) mContentView.findViewById(R.id.camera_tv);
        mAlbumTv = (TextView) mContentView.findViewById(R.id.album_tv);
        mCancelTv = (TextView) mContentView.findViewById(R.id.cancel_tv);
        mCameraTv.setOnClickListener(this);
        mAlbumTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        mDialog.getWindow().setWindowAnimations(R.style.dialog_in_out);
        // setLayout and setContentView come after show(), because the first show() creates the
        // AlertDialog and installs its standard content, which setContentView then replaces with
        // the inflated view.
        mDialog.show();
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(mContentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Camera reports 0 and album 1, while cancel reports nothing; the listener runs before
            // dismiss, so the dialog is still showing during the callback.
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
     * Does nothing if show() was never called or the dialog is already hidden.
     */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
