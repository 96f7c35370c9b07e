/*
 * Shows a modal dialog with a caller-supplied message and two caller-labelled buttons, and reports
 * which one was pressed through a listener. The constructor only stores the texts and the
 * listener. onCreate runs when the dialog is first shown: it builds the view from those values and
 * hooks both buttons to one shared click listener. That listener passes "true" for the confirm
 * button or "false" for the cancel button to back(), then dismisses the dialog.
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
 * 
 * 两个选择按钮的dialog
 */
public class MyChoiceDialog extends Dialog {

	
	/**
	 * Both buttons share this listener and it tells them apart by view id. The listener field is
	 * read at click time, so a null listener given to the constructor throws here on the first
	 * click.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			if(view.getId() == R.id.comfirm_btn){
				choiceDialogListener.back("true");
			}else if(view.getId() == R.id.cancel_btn)
			{
				choiceDialogListener.back("false");
			}
			dismiss();
		}
	};
	String msg;
	String btnConfirm;
	String btnCancel;
	public MyChoiceDialog(Context context,String msg,String btnConfirm,String btnCancel, OnChoiceDialogListener onChoiceDialogListener) {
		super(context);
		this.msg = msg;
		this.btnConfirm = btnConfirm;
		this.btnCancel = btnCancel;
		choiceDialogListener = onChoiceDialogListener;
	}
	private OnChoiceDialogListener choiceDialogListener;
	
	public interface OnChoiceDialogListener {
		public void back(String result);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This must run before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.choice_dialog);
     
        
		// The back key and outside touches cannot close the dialog, so the user can leave only
		// through a button, and each button reports a choice.
		this.setCancelable(false);

		windowDeploy(0, 0); // 设置窗口位置

		LinearLayout centerLayout = (LinearLayout)findViewById(R.id.center_confirm_layout);
		// An alpha of 150 out of 255 leaves the panel background about 59% opaque, so what lies
		// behind shows through.
		centerLayout.getBackground().setAlpha(150);
		
		TextView tipTextView = (TextView) findViewById(R.id.confirm_tipTextView); // 提示信息
		tipTextView.setText(msg);
		tipTextView.setTextSize(15);
		Button okBtn = (Button) findViewById(R.id.comfirm_btn); // 确定按钮     
		okBtn.setText(btnConfirm);
		okBtn.setTextSize(15);
		okBtn.setOnClickListener(clickListener);
	
		Button cancelBtn = (Button) findViewById(R.id.cancel_btn); // 取消按钮     
		cancelBtn.setText(btnCancel);
		cancelBtn.setTextSize(15);
		cancelBtn.setOnClickListener(clickListener);
		 	
	}
		
	// 设置窗口显示
	public void windowDeploy(int x, int y)
	{
		Window window = getWindow(); // 得到对话框窗口

		window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
		window.setBackgroundDrawableResource(R.color.transparent_background); // 设置对话框背景为透明
		
		// The x and y offsets are relative to the position the window's gravity gives it. onCreate
		// passes 0,0, which leaves the window where gravity puts it. The edits take effect only
		// once they are passed back through setAttributes.
		WindowManager.LayoutParams wl = window.getAttributes();
		
		// 根据x，y坐标设置窗口需要显示的位置
		wl.x = x; // x小于0左移，大于0右移
		wl.y = y; // y小于0上移，大于0下移
		
		window.setAttributes(wl);
	}
	
}
