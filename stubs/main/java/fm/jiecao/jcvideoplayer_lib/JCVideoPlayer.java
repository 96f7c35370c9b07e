package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the embedded video player view. It plays nothing: it keeps the address and whether
 * it "plays", and shows both as text. preformThumbClick starts it (as a tap on the thumbnail),
 * releaseAllVideos stops the one playing.
 */
public class JCVideoPlayer extends FrameLayout {

	private static JCVideoPlayer sPlaying;

	private final TextView mState;
	private String mUrl;
	private boolean mPlaying;

	public JCVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mState = new TextView(context);
		addView(mState);
	}

	/**
	 * Only the address is kept, where the real player also shows the thumbnail and title.
	 */
	public void setUp(String url, String thumb, String title, boolean fullScreen) {
		mUrl = url;
		show();
	}

	public void switchUrl(String url) {
		mUrl = url;
		show();
	}

	public void preformThumbClick() {
		mPlaying = true;
		sPlaying = this;
		show();
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public static void releaseAllVideos() {
		if (sPlaying != null) {
			sPlaying.mPlaying = false;
			sPlaying.show();
			sPlaying = null;
		}
	}

	private void show() {
		mState.setText((mPlaying ? "播放中 " : "未播放 ") + mUrl);
	}
}
