/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable package registry
 * serves. Only the classes and members the app calls, drawn plainly; not the library's code.
 */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/**
 * One value at an x position.
 */
public class Entry {
    private final float x;
    private final float y;
    /** Drawn at the point when its data set draws icons; the app gives none. */
    private Drawable icon;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Drawable getIcon() {
        return icon;
    }
}
