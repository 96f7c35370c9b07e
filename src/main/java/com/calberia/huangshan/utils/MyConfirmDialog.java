/*
 * Shows a modal one-button notice with a caller-supplied message and button label, and tells a
 * listener when it is acknowledged. The constructor just stores the texts and the listener, and
 * onCreate builds the view from them the first time the dialog is shown. Pressing the button sends
 * "true" to back() and then dismisses the dialog, because there is no other choice to report.
 */
package com.calberia.huangshan.utils;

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

/**
 * 独立扩展Dialog封装类
 */
public class MyConfirmDialog extends Dialog {

	
	/**
	 * The value is fixed at "true" because this is the only button. A null listener passed to the
	 * constructor throws here on click.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			confirmDialogListener.back("true");
			dismiss();
		}
	};
	
	String msg;
	String btnName;
	public MyConfirmDialog(Context context,String msg,String btnName,OnConfirmDialogListener onConfirmDialogListener) {
		super(context);
		this.msg = msg;
		this.btnName = btnName;
		confirmDialogListener = onConfirmDialogListener;
	}
	
	private OnConfirmDialogListener confirmDialogListener;
	
	public interface OnConfirmDialogListener {
		public void back(String result);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);
        
        
		// The dialog is not cancelable, so the back key cannot close it without the listener
		// hearing about it.
		this.setCancelable(false);

		windowDeploy(0, 0); // 设置窗口位置

		LinearLayout centerLayout = (LinearLayout)findViewById(R.id.center_confirm_layout);
		// An alpha of 150 out of 255 leaves the panel background partly see-through.
		centerLayout.getBackground().setAlpha(150);
		
		TextView tipTextView = (TextView) findViewById(R.id.confirm_tipTextView); // 提示信息
		tipTextView.setText(msg);
		tipTextView.setTextSize(15);
		Button okBtn = (Button) findViewById(R.id.comfirm_btn); // 确定按钮     
		okBtn.setText(btnName);
		okBtn.setTextSize(15);
		okBtn.setOnClickListener(clickListener);
		  
	}
		
	// 设置窗口显示
	public void windowDeploy(int x, int y)
	{
		Window window = getWindow(); // 得到对话框窗口

		window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
		window.setBackgroundDrawableResource(R.color.transparent_background); // 设置对话框背景为透明
		
		// An offset of 0,0 from onCreate keeps the window at its gravity position. The change
		// applies only through setAttributes.
		WindowManager.LayoutParams wl = window.getAttributes();
		
		// 根据x，y坐标设置窗口需要显示的位置
		wl.x = x; // x小于0左移，大于0右移
		wl.y = y; // y小于0上移，大于0下移
		
		window.setAttributes(wl);
	}
	
}
