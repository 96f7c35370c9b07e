/*
 * A checked exception from VideoRecorder.toggleRecording once the recorder is released, so callers
 * must handle it.
 */
package com.valnofen.landscapevideocapture.recorder;

/**
 * Thrown when a VideoRecorder is used after it released its camera.
 */
public class AlreadyUsedException extends Exception {

	public AlreadyUsedException() {
		super("This VideoRecorder has released its resources and cannot record again");
	}
}
