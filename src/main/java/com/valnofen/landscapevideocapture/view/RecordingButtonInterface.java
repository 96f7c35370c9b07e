/*
 * Callbacks a recording screen sends to its owner for taps and camera changes.
 */
package com.valnofen.landscapevideocapture.view;

public interface RecordingButtonInterface {

    public void onRecordButtonClicked();

    public void onSwitchCamera(boolean isFrontCamera);

    public void onThumbNailClick();

    public void onAcceptButtonClicked();

    public void onDeclineButtonClicked();
}
