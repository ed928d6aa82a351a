/*
 * Stand-in for the StepStone app-rating dialog library (com.stepstone.apprating), which no reachable
 * package registry serves. Only what the app calls; not the library's code.
 */
package com.stepstone.apprating.listener;

/**
 * Implemented by the activity that shows the rating dialog; each button calls one method.
 */
public interface RatingDialogListener {
    /** The rate button. */
    void onPositiveButtonClicked();

    /** The never button. */
    void onNegativeButtonClicked();

    /** The later button. */
    void onNeutralButtonClicked();
}
