/*
 * Shows a two-option dialog from its own layout and reports the tapped option as an index to an
 * optional listener. The first show() inflates the layout, wires the two options and displays the
 * dialog; later show() calls redisplay it. Each option tap reports and then closes the dialog, and
 * outside touches close it without reporting.
 */
package com.calberia.huangshan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.edu.artexam.R;

public class TaPhoneDialog implements View.OnClickListener {
    private Context mContext;
    private AlertDialog mDialog;
    private View mContentView;

    private TextView mSendTv;
    private TextView mLookTv;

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
    public TaPhoneDialog(Context context) {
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
        mDialog = new AlertDialog.Builder(context, R.style.dialog).create();
        mDialog.setCanceledOnTouchOutside(true);
        mContentView = LayoutInflater.from(context).inflate(
                R.layout.publish_taphone_dialog, null);
        mSendTv = (TextView) mContentView.findViewById(R.id.send_tv);
        mSendTv.setOnClickListener(this);
        mLookTv = (TextView) mContentView.findViewById(R.id.look_tv);
        mLookTv.setOnClickListener(this);
        // The content view is set after show() because the first show() installs the AlertDialog's
        // standard content, which this replaces.
        mDialog.show();
        mDialog.setContentView(mContentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The mapping is the reverse of the similar publish dialog: send reports 1 and look
            // reports 0, so callers must match on these values.
            case R.id.send_tv:
                if (mListener != null) {
                    mListener.OnItemClick(1);
                }
                dismiss();
                break;
            case R.id.look_tv:
                if (mListener != null) {
                    mListener.OnItemClick(0);
                }
                dismiss();
                break;
            default:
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
