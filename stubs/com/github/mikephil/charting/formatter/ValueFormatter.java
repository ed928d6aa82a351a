/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable package registry
 * serves. Only the classes and members the app calls, drawn plainly; not the library's code.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

/**
 * Turns a value into the text drawn for it. Extend it and override getFormattedValue.
 */
public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    /** The text for a point of a line: its formatted y. */
    public String getPointLabel(Entry entry) {
        return getFormattedValue(entry.getY());
    }
}
