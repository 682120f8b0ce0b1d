package com.github.mikephil.charting.components;

/**
 * Stand-in for the chart library (not served by any registry): a vertical axis, on the left or
 * the right side of the chart.
 */
public class YAxis extends AxisBase {

    private boolean drawZeroLine;

    public void setDrawZeroLine(boolean enabled) {
        this.drawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }
}
