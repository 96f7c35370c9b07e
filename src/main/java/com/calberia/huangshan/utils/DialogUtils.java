/*
 * Two AlertDialog builders that report the user's choice through DialogDismissListener, passing
 * the caller's whichCase back unchanged.
 */
package com.calberia.huangshan.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calberia.huangshan.listener.DialogDismissListener;

/**
 * The chosen item comes back through onDialogEvents(whichCase, whichEvent).
 */
public class DialogUtils {

	/**
	 * 选择头像：whichEvent 1 相册，2 拍照；取消不回调。
	 */
	public static void showSelectPictureDialog(Context context, final DialogDismissListener listener,
			final int whichCase) {
		new AlertDialog.Builder(context).setTitle("选择图片")
				.setItems(new String[] { "从相册选取", "拍照" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item index 0 becomes 1 and index 1 becomes 2.
						listener.onDialogEvents(whichCase, which + 1);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 删除确认：whichEvent 1 确定，0 取消。
	 */
	public static void showSinglePictureDialog(Context context, final DialogDismissListener listener,
			final int whichCase) {
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// One listener serves both buttons: BUTTON_POSITIVE maps to 1 and anything else to
				// 0. Closing with the back key calls nothing.
				listener.onDialogEvents(whichCase, which == DialogInterface.BUTTON_POSITIVE ? 1 : 0);
			}
		};
		new AlertDialog.Builder(context).setMessage("确定要删除吗？").setPositiveButton("确定", click)
				.setNegativeButton("取消", click).show();
	}
}
