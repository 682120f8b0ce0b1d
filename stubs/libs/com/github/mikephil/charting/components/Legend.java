package com.github.mikephil.charting.components;

/**
 * Stand-in for the chart library (not served by any registry): the legend, the data set's colour
 * and label under the chart.
 */
public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
