/*
 * Declares the callbacks through which a VideoRecorder reports the start, stop, success and
 * failure of a recording.
 */
package com.valnofen.landscapevideocapture.recorder;

/**
 * What a VideoRecorder reports: a start, a stop (message may be null), a stop that left a
 * finished video (before onRecordingStopped), and a failure.
 */
public interface VideoRecorderInterface {

	void onRecordingStarted();

	void onRecordingStopped(String message);

	void onRecordingSuccess();

	void onRecordingFailed(String message);
}
