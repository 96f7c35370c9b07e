/*
 * Builds and shows indeterminate loading dialogs whose body is the loading_dialog layout. The
 * message can be given as text or as a string resource id, and it can be changed later. Both creat
 * overloads use createProgressDialog for the style and the cancel rules, then show the dialog and
 * replace its content with the inflated layout.
 */
package com.calberia.huangshan.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.edu.artexam.R;

public class ProgressDialogUtils {

  // 创建加载对话框
  public static ProgressDialog creatProgressDialog(Context context, String message,
      boolean cancel) {
    ProgressDialog dialog = createProgressDialog(context, cancel);
    View v = View.inflate(context, R.layout.loading_dialog, null);
    TextView textView = (TextView) v.findViewById(R.id.message_tv);
    textView.setText(message);
    // setContentView is called after show() so that the custom layout replaces the content
    // ProgressDialog sets up in its own onCreate. In the reverse order, that built-in content
    // would override this layout.
    dialog.show();
    dialog.setContentView(v);
    return dialog;
  }

  public static ProgressDialog creatProgressDialog(Context context, int raw_id, boolean cancel) {
    ProgressDialog dialog = createProgressDialog(context, cancel);
    View v = View.inflate(context, R.layout.loading_dialog, null);
    TextView textView = (TextView) v.findViewById(R.id.message_tv);
    // raw_id is a string resource id, so setText(int) looks the text up from resources.
    textView.setText(raw_id);
    dialog.show();
    dialog.setContentView(v);
    return dialog;
  }

  public static void updateProgressMessage(ProgressDialog dialog, int raw_id) {
    if (dialog != null) {
      // This finds message_tv inside the dialog's window, so it works only on dialogs built by the
      // methods above. A null dialog is ignored.
      View v = dialog.getWindow().getDecorView();
      TextView tv = (TextView) v.findViewById(R.id.message_tv);
      tv.setText(raw_id);
    }
  }

  private static ProgressDialog createProgressDialog(Context context, boolean cancel) {
    ProgressDialog dialog = new ProgressDialog(context,R.style.CustomProgressDialog);
    // A single flag controls both cancelling with the back key and cancelling by an outside touch.
    dialog.setCancelable(cancel);
    dialog.setIndeterminate(true);
    // 设置ProgressDialog 是否可以点击外部取消
    dialog.setCanceledOnTouchOutside(cancel);
    return dialog;
  }
}
