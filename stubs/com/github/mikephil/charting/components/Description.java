/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable package registry
 * serves. Only the classes and members the app calls, drawn plainly; not the library's code.
 */
package com.github.mikephil.charting.components;

/**
 * The chart's description text; the app only turns it off, and none is drawn.
 */
public class Description extends ComponentBase {
}
