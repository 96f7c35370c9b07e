/*
 * The recorder field doubles as the recording flag. While it is non-null a recording runs, so
 * toggleRecording starts when it is null and stops otherwise. The timer is separate: the host
 * calls the updateUI methods to start and stop a once-a-second runnable on a Handler of the thread
 * that built the view. releaseAllResources ends both without calling the listener.
 */
package com.calberia.huangshan.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.artexam.R;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into a new .m4a file of the app's music folder, with an mm:ss timer.
 * toggleRecording() starts and stops; the listener hears both, the stop with the file's path.
 */
public class TideAudioCaptureView extends FrameLayout {

	public interface AudioRecordListener {
		void recordAudioStart();

		void recordAudioStop(String fileName);
	}

	private TextView mTimerTv;
	private AudioRecordListener mListener;
	/**
	 * Non-null exactly while recording. It is cleared on a failed start and after every stop.
	 */
	private MediaRecorder mRecorder;
	/**
	 * Path of the latest file, passed to recordAudioStop. Each start makes a new name.
	 */
	private String mFileName;

	private Handler customHandler = new Handler();
	/**
	 * Uptime in milliseconds when the ongoing UI began; every tick measures from here.
	 */
	private long startTime = 0L;

	public TideAudioCaptureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		// Inflating with this view as root attaches the layout to it and returns it, so the lookup
		// searches this view.
		View v = View.inflate(context, R.layout.tide_view_audiocapture, this);
		mTimerTv = (TextView) v.findViewById(R.id.audiocapture_timer_tv);
	}

	public void setOnAudioRecordListener(AudioRecordListener listener) {
		mListener = listener;
	}

	public void toggleRecording() {
		if (mRecorder == null) {
			startRecording();
		} else {
			stopRecording();
			// The listener hears the stop even when the stop failed and the file holds no audio.
			mListener.recordAudioStop(mFileName);
		}
	}

	private void startRecording() {
		File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC),
				"audio_" + System.currentTimeMillis() + ".m4a");
		mFileName = file.getAbsolutePath();
		mRecorder = new MediaRecorder();
		try {
			// The recorder writes into this file; creating it first keeps it there even where
			// nothing gets written.
			file.createNewFile();
			// MediaRecorder needs this order: source, format, encoder, output file, prepare,
			// start. A call out of order throws IllegalStateException, which the catch below
			// handles.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(mFileName);
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException | RuntimeException e) {
			// Releasing and clearing the field leaves the view idle, so the next toggle tries a
			// fresh start. The listener is not told.
			mRecorder.release();
			mRecorder = null;
			Toast.makeText(getContext(), "无法录制音频: " + e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		mListener.recordAudioStart();
	}

	private void stopRecording() {
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// Stopping right after the start fails: the file then holds no audio.
		}
		// Released in every case, so a failed stop still frees the microphone.
		mRecorder.release();
		mRecorder = null;
	}

	public void updateUINotRecording() {
		mTimerTv.setVisibility(VISIBLE);
		updateRecordingTime(0, 0);
	}

	public void updateUIRecordingOngoing() {
		mTimerTv.setVisibility(VISIBLE);
		// uptimeMillis is not changed by wall-clock edits, so the timer cannot jump when the clock
		// is set.
		startTime = SystemClock.uptimeMillis();
		updateRecordingTime(0, 0);
		// The first tick is posted one second out because 00:00 is already shown.
		customHandler.postDelayed(updateTimerThread, 1000);
	}

	public void updateUIRecordingFinished() {
		// Stops the ticks but leaves the last time on screen.
		timerRemoveCallbacks();
	}

	public void timerRemoveCallbacks() {
		customHandler.removeCallbacks(updateTimerThread);
	}

	public void timerInvisible() {
		mTimerTv.setVisibility(INVISIBLE);
	}

	/** Stops a recording without telling the listener, and the timer. */
	public void releaseAllResources() {
		if (mRecorder != null) {
			stopRecording();
		}
		timerRemoveCallbacks();
	}

	private Runnable updateTimerThread = new Runnable() {

		public void run() {
			// For example, after 75 500 ms seconds is 75 and the display reads 01:15.
			int seconds = (int) ((SystemClock.uptimeMillis() - startTime) / 1000);
			updateRecordingTime(seconds % 60, seconds / 60);
			// Reposts itself each second until removeCallbacks. Every tick recomputes from
			// startTime, so late deliveries never add up.
			customHandler.postDelayed(this, 1000);
		}
	};

	private void updateRecordingTime(int timeInSeconds, int timeInMinute) {
		// Minutes come first in the text, although the parameters put seconds first.
		mTimerTv.setText(String.format("%02d:%02d", timeInMinute, timeInSeconds));
	}
}
