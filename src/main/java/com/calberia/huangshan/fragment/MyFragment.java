/*
 * Shows the signed-in user's name and avatar at the top of a profile page and sends taps on five
 * menu rows to other screens. onCreateView keeps the inflated root in a field. onActivityCreated
 * then reads the login state from Preferences and either loads the stored Login or starts the
 * login screen. It then calls initView, which binds the views and fills the header only when a
 * Login was loaded. executeResult, the ActivityToFragment hook, re-reads the stored Login and
 * redraws the header. The network request callbacks do nothing.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.artexam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.activity.LoginActivity;
import com.calberia.huangshan.activity.MyFavorListActivity;
import com.calberia.huangshan.activity.MyOrderActivity;
import com.calberia.huangshan.activity.MySystemMessage;
import com.calberia.huangshan.activity.SetActivity;
import com.calberia.huangshan.activity.UserCenterActivity;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.listener.ActivityToFragment;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;

/**
 * RequestCompleteListener is implemented with empty bodies, so network results never change this
 * screen; only executeResult and the lifecycle methods update the header.
 */
public class MyFragment extends Fragment implements View.OnClickListener, RequestCompleteListener<BaseEntity>,ActivityToFragment{

    private static final String TAG = "MyFragment";
    
    private Activity mActivity;

    private ImageLoader imageLoader;

    private DisplayImageOptions options;

    private ImageView mAvatarIv;

    private TextView mNameTv;

    private View mCenter;

    private View mImage;

    private View mVideo;

    private View mLive;

    private View mSet;

    private String username;

    private String userAvatar;

    /**
     * Stays null unless onActivityCreated finds a logged-in state or executeResult runs; initView
     * skips the header while it is null.
     */
    Login login;

     /**
      * Holds the root from onCreateView, because onActivityCreated runs after it and needs the
      * same view for initView.
      */
     View view ;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
         view = inflater.inflate(R.layout.fragment_my, container, false);
        LogUtils.i("MyFragment走了","onCreateView");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        LogUtils.i("MyFragment走了","onActivityCreated");
        // When logged out, login stays null and the login screen is launched, but initView still
        // runs so every menu row gets its listener.
        boolean isLogin = Preferences.isLogin(mActivity);
        if(isLogin){
            login = Preferences.getLogin(mActivity);
        }else{
            CommonUtils.launchActivity(mActivity, LoginActivity.class);
        }
        initView(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.i("MyFragment走了","onViewCreated");
    }

    private void initView(View view) {

        // Shows default_pic while loading, for an empty URI and on failure; RGB_565 stores two
        // bytes per pixel instead of four, and the disk cache lets the avatar reload without
        // refetching.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();

        imageLoader = ImageLoader.getInstance();

        mAvatarIv = (ImageView) view.findViewById(R.id.center_avatar_iv);
        mNameTv = (TextView) view.findViewById(R.id.center_name_tv);

        mCenter = view.findViewById(R.id.my_user_center);
        mImage = view.findViewById(R.id.my_image_text_layout);
        mVideo = view.findViewById(R.id.my_video_layout);
        mLive = view.findViewById(R.id.my_live_layout);
        mSet = view.findViewById(R.id.my_set_layout);

        if(login!=null){
            mNameTv.setText(login.getUsername());
            String Photo =login.getAvatar();
            imageLoader.displayImage(Photo, mAvatarIv, options);
        }


        mCenter.setOnClickListener(this);
        mImage.setOnClickListener(this);
        mVideo.setOnClickListener(this);
        mLive.setOnClickListener(this);
        mSet.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Read again on each click, so the favourites row sees a login completed after
        // onActivityCreated ran.
        boolean isLogin = Preferences.isLogin(mActivity);
        switch (v.getId()) {
            case R.id.my_user_center:
                        UserCenterActivity.startActivity(mActivity,this);


                break;

            case R.id.my_image_text_layout:

                CommonUtils.launchActivity(mActivity, MySystemMessage.class);

                break;

            case R.id.my_video_layout:

                CommonUtils.launchActivity(mActivity, MyOrderActivity.class);
                break;

            case R.id.my_live_layout:

                // Only this row checks the login state; when logged out it shows a short toast and
                // opens the login screen instead of the favourites list.
                if (isLogin) {
                    Intent intent = new Intent(getActivity(), MyFavorListActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    CommonUtils.launchActivity(mActivity, LoginActivity.class);
                }
                break;

            case R.id.my_set_layout:

                SetActivity.startActivity(mActivity);
                break;

            default:
                break;
        }

    }

    // 获取用户信息
    private void getUserInfo(){
    }

    @Override
    public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {

    }

    @Override
    public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {

    }

    @Override
    public void executeResult(int requestCode,int resultCode,Intent dataIntent) {
        System.out.println("回调了");
        // Takes the data from Preferences, not from dataIntent, and ignores requestCode and
        // resultCode. It then redraws the name and avatar with the same options that initView
        // used.
        login =   Preferences.getLogin(mActivity);
        mNameTv.setText(login.getUsername());
        String Photo =login.getAvatar();
        imageLoader.displayImage(Photo, mAvatarIv, options);

    }
}
