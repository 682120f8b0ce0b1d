package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the chart library (not served by any registry): the data sets of a line chart and
 * the bounds of their points.
 */
public class LineData {

    private final List<LineDataSet> sets;
    private boolean drawValues = true;
    private float xMin, xMax, yMin, yMax;

    public LineData(LineDataSet... sets) {
        this.sets = new ArrayList<>(Arrays.asList(sets));
        notifyDataChanged();
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    /** Works the bounds out again after the points have changed. */
    public void notifyDataChanged() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (LineDataSet set : sets) {
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
    }

    public void clearValues() {
        sets.clear();
        notifyDataChanged();
    }

    public List<LineDataSet> getDataSets() {
        return sets;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public int getEntryCount() {
        int count = 0;
        for (LineDataSet set : sets) {
            count += set.getEntries().size();
        }
        return count;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }
}
