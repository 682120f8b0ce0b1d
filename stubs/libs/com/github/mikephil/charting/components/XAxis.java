package com.github.mikephil.charting.components;

/**
 * Stand-in for the chart library (not served by any registry): the horizontal axis. Its labels
 * are drawn inside the chart along the bottom, the one position here.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM_INSIDE
    }

    public void setPosition(XAxisPosition position) {
        // BOTTOM_INSIDE is the only position, and LineChart draws the labels there
    }
}
