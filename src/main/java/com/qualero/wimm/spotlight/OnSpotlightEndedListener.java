package com.qualero.wimm.spotlight;

/**
 * Called once after the last step of the tour, when the overlay has been removed.
 */
public interface OnSpotlightEndedListener {
    void onEnded();
}
