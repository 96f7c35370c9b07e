/*
 * Full-window player for the URI in the launching intent's data, built in code with no layout. It
 * is a VideoView with standard media controls that starts playing as soon as the screen is
 * created.
 */
package com.calberia.huangshan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 播放intent数据中给出的视频
 */
public class VideoViewPlayingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(getIntent().getData());
		videoView.start();
	}
}
