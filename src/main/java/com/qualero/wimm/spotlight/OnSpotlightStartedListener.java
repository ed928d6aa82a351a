package com.qualero.wimm.spotlight;

/**
 * Called once when the tour overlay is shown.
 */
public interface OnSpotlightStartedListener {
    void onStarted();
}
