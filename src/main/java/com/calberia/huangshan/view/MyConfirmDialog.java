/*
 * Shows a message dialog without a title that cannot be cancelled, with one button that reports to
 * a listener and closes the dialog. The constructor stores the message, button text and listener.
 * onCreate, which runs on the first show, builds the window from them, so changing those fields
 * afterwards does not update the views.
 */
package com.calberia.huangshan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.artexam.R;

public class MyConfirmDialog extends Dialog {
    String msg;
    String btnName;
    /**
     * Called on every button press; it has to be non-null for the press to complete.
     */
    private OnConfirmDialogListener confirmDialogListener;
    public interface OnConfirmDialogListener{
        public void back(String valStr);
    }
    public MyConfirmDialog(Context context,String msg,String btnName, OnConfirmDialogListener confirmDialogListener) {
        super(context);
        this.msg=msg;
        this.btnName=btnName;
        this.confirmDialogListener=confirmDialogListener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, since window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.confirm_dialog);
        // With this, back presses and outside touches do not close the dialog; only the button
        // does.
        this.setCancelable(false);
        windowDeploy(0, 0);
        LinearLayout centerLayout=(LinearLayout) this.findViewById(R.id.center_confirm_layout);
        // An alpha of 150 out of 255 makes the centre panel's background partly transparent.
        centerLayout.getBackground().setAlpha(150);
        TextView textView=(TextView) this.findViewById(R.id.confirm_tipTextView);//提示内容
        textView.setText(msg);
        textView.setTextSize(15);

        Button button = (Button) this.findViewById(R.id.comfirm_btn);//确定按钮
        button.setText(btnName);
        button.setTextSize(15);
        button.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener always receives the string "true", and it is called before the dialog
            // is dismissed.
            confirmDialogListener.back("true");
            MyConfirmDialog.this.dismiss();
        }
    };
    /**
     * x and y offset the window from its gravity position; onCreate passes 0 and 0, so the window
     * is not shifted.
     */
    public void windowDeploy(int x, int y) {
        Window window = getWindow(); // 得到对话框
        window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
        window.setBackgroundDrawableResource(R.color.transparent_background); // 设置对话框背景为透明
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = x;
        wl.y = y;
        window.setAttributes(wl);
    }

}
