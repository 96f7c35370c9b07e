/*
 * Shows the item list of one Channel. The Channel arrives as the serializable "channel" extra; its
 * name goes into the title bar, and a ListItemFragment bound to it fills the content container.
 * initData must set mChannel before initDisplay, which dereferences it.
 */
package com.calberia.huangshan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.artexam.R;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.fragment.ListItemFragment;

public class VideoItemActivity extends BaseFragmentActivity {

    private static final String TAG = "VideoItemActivity";
    private ImageView mBackImg;
    private TextView mTitleTv;
    private FragmentManager mFragmentManager;
    private Channel mChannel;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_container);

        // init reads the extra, so it must run before initDisplay uses mChannel.
        init();
        initDisplay();
    }

    private void init() {
        mFragmentManager = getSupportFragmentManager();
        mBackImg = (ImageView) findViewById(R.id.left_img);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is cast straight to Channel; if it is absent, mChannel stays null.
            mChannel = (Channel) intent.getSerializableExtra("channel");
        }
    }

    private void initDisplay() {
        mTitleTv.setText(mChannel.getChannelName());
        FragmentTransaction fragmentTransaction = mFragmentManager
                .beginTransaction();
        ListItemFragment fragment = new ListItemFragment();
        // The channel is set on the fragment before the commit, so the fragment has it when it is
        // attached.
        fragment.setChannel(mChannel);
        fragmentTransaction.replace(R.id.content, fragment);
        // commitAllowingStateLoss allows the replace even after the state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
