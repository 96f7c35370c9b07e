/*
 * A recording overlay view that inflates a layout with a preview surface, a thumbnail image, a
 * camera-switch icon and a timer label, and forwards taps to a RecordingButtonInterface listener.
 * The owner moves it through three states: updateUINotRecording shows the live preview,
 * updateUIRecordingOngoing hides the switch icon and can start a once-per-second mm:ss timer, and
 * updateUIRecordingFinished swaps the preview for the thumbnail and stops the timer. The timer
 * runs on a Handler bound to the constructing thread's looper, and showTimer must be set before
 * recording starts for the timer to appear.
 */
package com.valnofen.landscapevideocapture.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.artexam.R;
import com.valnofen.landscapevideocapture.preview.CapturePreview;

public class TideVideoCaptureView extends FrameLayout implements View.OnClickListener {

    private RecordingButtonInterface mRecordingInterface;
    private ImageView mThumbnailIv;
    private ImageView mChangeCameraIv;
    private SurfaceView mSurfaceView;
    private TextView mTimerTv;

    /**
     * Bound to the looper of the thread that constructs the view; the timer runnable is posted to
     * and removed from it.
     */
    private Handler customHandler = new Handler();

    /**
     * Uptime in milliseconds when the recording state began; each tick shows the time elapsed
     * since then.
     */
    private long startTime = 0L;

    /**
     * Set only by setCameraSwitchingEnabled; while it is false, setCameraFacing changes nothing.
     */
    private boolean isCameraSwitchingEnabled;
    private boolean isFrontCameraEnabled;
    private boolean mShowTimer;

    public TideVideoCaptureView(Context context) {
        super(context);
        initialize(context);
    }

    public TideVideoCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);

    }

    public TideVideoCaptureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Every constructor ends here; the layout must contain the four ids used below, or the
     * listener calls on a null view throw.
     */
    private void initialize(Context context) {
        View v = View.inflate(context, R.layout.tide_view_videocapture, this);
        // init view
        mChangeCameraIv = (ImageView) v.findViewById(R.id.change_camera_iv);
        mChangeCameraIv.setOnClickListener(this);

        mThumbnailIv = (ImageView) v.findViewById(R.id.videocapture_preview_iv);
        mThumbnailIv.setOnClickListener(this);

        mSurfaceView = (SurfaceView) v.findViewById(R.id.videocapture_preview_sv);

        mTimerTv = (TextView) v.findViewById(R.id.videocapture_timer_tv);

    }

    public void setRecordingButtonInterface(RecordingButtonInterface buttonInterface) {
        this.mRecordingInterface = buttonInterface;
    }

    /***
     * 显示是否需要录制时间
     */
    public void showTimer(boolean showTimer) {
        mShowTimer = showTimer;
    }

    public void setCameraSwitchingEnabled(boolean isCameraSwitchingEnabled) {
        this.isCameraSwitchingEnabled = isCameraSwitchingEnabled;
        mChangeCameraIv.setVisibility(isCameraSwitchingEnabled ? VISIBLE : INVISIBLE);
    }

    /**
     * Does nothing unless switching was enabled first, so call setCameraSwitchingEnabled(true)
     * before this.
     */
    public void setCameraFacing(boolean isFrontFacing) {
        if (isCameraSwitchingEnabled) {
            isFrontCameraEnabled = isFrontFacing;
            mChangeCameraIv.setImageResource(isFrontCameraEnabled ? R.drawable.ic_change_camera_back
                    : R.drawable.ic_change_camera_front);
        }
    }

    public SurfaceHolder getPreviewSurfaceHolder() {
        return mSurfaceView.getHolder();
    }

    public void updateUINotRecording() {
        mChangeCameraIv.setVisibility(allowCameraSwitching() ? VISIBLE : INVISIBLE);
        mThumbnailIv.setVisibility(GONE);
        mSurfaceView.setVisibility(VISIBLE);
    }

    public void updateUIRecordingOngoing() {
        mChangeCameraIv.setVisibility(INVISIBLE);
        mThumbnailIv.setVisibility(GONE);
        mSurfaceView.setVisibility(VISIBLE);

        // The label is reset to 00:00 at once, and the first tick follows one second later.
        if (mShowTimer) {
            mTimerTv.setVisibility(VISIBLE);
            // timer start
            startTime = SystemClock.uptimeMillis();
            updateRecordingTime(0, 0);
            customHandler.postDelayed(updateTimerThread, 1000);
        }
    }

    public void updateUIRecordingFinished(Bitmap videoThumbnail) {
        mChangeCameraIv.setVisibility(INVISIBLE);
        mThumbnailIv.setVisibility(VISIBLE);
        mSurfaceView.setVisibility(GONE);

        if (videoThumbnail != null) {
            mThumbnailIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mThumbnailIv.setImageBitmap(videoThumbnail);
        }
        // Removing pending ticks stops the label from changing, but its visibility is left as it
        // was.
        customHandler.removeCallbacks(updateTimerThread);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener is set, and the camera flag is not toggled in that
        // case.
        if (mRecordingInterface != null) {
            if (v.getId() == mChangeCameraIv.getId()) {
                // The flag is flipped before the listener is called, so onSwitchCamera receives
                // the new facing.
                isFrontCameraEnabled = !isFrontCameraEnabled;
                mChangeCameraIv.setImageResource(isFrontCameraEnabled ? R.drawable.ic_change_camera_front
                        : R.drawable.ic_change_camera_back);
                mRecordingInterface.onSwitchCamera(isFrontCameraEnabled);
            } else if (v.getId() == mThumbnailIv.getId()) {
                mRecordingInterface.onThumbNailClick();
            }
        }
    }

    /**
     * Reposts itself every second until updateUIRecordingFinished removes it. Elapsed time is
     * measured from startTime rather than by counting ticks, so late ticks don't add up: 125400 ms
     * gives 125 s, which is 2 minutes and 5 seconds, shown as 02:05.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            long timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            int seconds = (int) (timeInMilliseconds / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;

            updateRecordingTime(seconds, minutes);

            customHandler.postDelayed(this, 1000);
        }

    };

    // 更新录制时间
    private void updateRecordingTime(int timeInSeconds, int timeInMinute) {
        // Each part is padded to two digits; minutes past 99 widen the field, so 100 minutes shows
        // as 100:00.
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("%02d", timeInMinute));
        builder.append(":");
        builder.append(String.format("%02d", timeInSeconds));

        mTimerTv.setText(builder.toString());
    }

    /**
     * Both a front camera and the enabled flag are required before the switch icon is shown.
     */
    private boolean allowCameraSwitching() {
        return CapturePreview.isFrontCameraAvailable() && isCameraSwitchingEnabled;
    }

}
