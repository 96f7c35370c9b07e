/*
 * Lets the user edit one profile text value and save it as the hobby field of a person-info
 * request with request code 50. initViews and initData set up the title bar. Tapping the
 * right-hand text checks the input and calls ModifyPersonInfo. The reply comes back to
 * onRequestCompleteListener, which shows the server message and closes the screen when the status
 * is "1". A caller opens the screen through the static startActivity, which keeps its
 * ActivityToFragment in a static field that onDestroy calls back.
 */
package com.calberia.huangshan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.calberia.huangshan.MyApplication;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.CommonEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.listener.ActivityToFragment;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.ToastUtils;

public class ChangeIntentActivity extends Activity implements View.OnClickListener,
        RequestCompleteListener<BaseEntity> {
    public ImageView BackIm;
    public TextView TitleTv;
    public TextView RightTv;

    public EditText NickName;
    public String nickname;
    /**
     * Static, so it outlives each instance and is overwritten by every startActivity call; only
     * the most recent caller is notified.
     */
    public static ActivityToFragment listener;

    /**
     * The callback is stored before the launch, so it is already in place when the new instance is
     * destroyed; the Intent carries no extras.
     */
    public static void startActivity(Context mContext, ActivityToFragment lisen) {
        Intent intent = new Intent(mContext, ChangeIntentActivity.class);
        listener = lisen;
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.modify_intest_layout);
        // initViews must run first because initData writes into the views it looks up.
        initViews();
        initData();
    }

    public void initData() {
        // On a fresh instance nickname has not been assigned yet, so the box starts out empty.
        NickName.setText(nickname);

        RightTv.setText("保存");
    }

    public void initViews() {
        NickName = (EditText) findViewById(R.id.nick_name);
        TitleTv = (TextView) findViewById(R.id.title_tv);
        BackIm = (ImageView) findViewById(R.id.left_img);
        RightTv = (TextView) findViewById(R.id.right_tv);
        RightTv.setOnClickListener(this);
        BackIm.setOnClickListener(this);
        TitleTv.setText("修改兴趣");
        TitleTv.setVisibility(View.VISIBLE);
        RightTv.setVisibility(View.VISIBLE);
        BackIm.setVisibility(View.VISIBLE);
    }

    /**
     * Only request code 50, the code ModifyPersonInfo passes to RequestUtils, is handled; other
     * codes, and results that are not Response instances, are ignored. On status "1" the message
     * is toasted and the screen finishes, which triggers the onDestroy callback. Any other status
     * only shows the message and leaves the screen open for another try.
     */
    @Override
    public void onRequestCompleteListener(BaseEntity responseEntity,
                                          int whichRequest) {
        if (null != responseEntity && responseEntity instanceof Response) {
            Response response = (Response) responseEntity;
            switch (whichRequest) {
                case 50:// 修改个人信息
                    CommonEntity mEntity = (CommonEntity) response.getResult();
                    if (null != mEntity) {
                        String status = mEntity.getStatus();
                        String message = mEntity.getMessage();
                        if (status.equals("1")) {
                            ToastUtils.displayToast(this, message);
                            finish();
                        } else {
                            ToastUtils.displayToast(this, message);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                finish();
                break;
            case R.id.right_tv:
                // The typed text is kept in nickname before the check. Input that
                // CommonUtils.isNull rejects stops here with a toast and sends no request.
                nickname = NickName.getText().toString();
                if (CommonUtils.isNull(nickname)) {
                    ToastUtils.displayToast(this, "请输入您的昵称");
                    return;
                }
                ModifyPersonInfo(nickname);
                break;

            default:
                break;
        }
    }

    /**
     * Failures are ignored: no toast is shown and the screen stays open.
     */
    @Override
    public void onRequestFailListener(Throwable error, int errorNo,
                                      String strMsg, int whichRequest) {
    }

    /**
     * 修改个人信息
     */
    private void ModifyPersonInfo(String hobby) {
        // The entered text goes in the hobby slot and every other field is null.
        AjaxParams params = ParamsUtils.getPersonInfoParams(null, null,
                null, null, null, hobby, null, null);
        // This activity is both the context and the completion listener, and 50 is the code that
        // onRequestCompleteListener switches on.
        RequestUtils mRequestUtils = new RequestUtils(
                ChangeIntentActivity.this, this, 50,
                params, 2);
        mRequestUtils.uploadPhoto();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // listener is static and is set only by startActivity; while it is null, as after a
        // restart, no one is told. The caller gets (0, 0, null) whenever the screen closes,
        // whether or not anything was saved.
        if (listener != null)
            listener.executeResult(0, 0, null);
    }
}
