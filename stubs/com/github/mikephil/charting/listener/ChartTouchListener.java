/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable package registry
 * serves. Only the classes and members the app calls, drawn plainly; not the library's code.
 */
package com.github.mikephil.charting.listener;

/**
 * Names the gestures reported to an OnChartGestureListener.
 */
public abstract class ChartTouchListener {
    /** The charts here report only drags. */
    public enum ChartGesture { NONE, DRAG }
}
