package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Stand-in for the chart library's line chart (not served by any registry): a plain View that
 * draws the lines of its data on the Canvas, scaled to the bounds of the points, with the x
 * labels inside along the bottom, the right axis' labels, the left axis' grid lines, and the
 * no-data text while it has no points. animateX draws the line from left to right. It has no
 * touch handling: its callers turn dragging and scaling off.
 */
public class LineChart extends View {

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private String description = "";
    private String noDataText = "";
    private String noDataTextDescription = "";
    private int gridBackgroundColor;
    private boolean drawBorders;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private int maxVisibleValueCount = 100;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    /** The share of the points drawn, from 0 to 1, that animateX raises. */
    private float phaseX = 1f;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Drops the data: the chart shows its no-data text again. */
    public void clear() {
        data = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * The widest x range shown (the points of the last such range are drawn), measured against
     * the data present now: with no data yet it limits nothing.
     */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = data == null ? Float.MAX_VALUE : maxXRange;
        invalidate();
    }

    /** Values are written at the points only while there are no more points than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    public void setNoDataText(String text) {
        noDataText = text == null ? "" : text;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text == null ? "" : text;
    }

    /**
     * The drag and scale flags are only stored and never read, since this stub has no touch
     * handling; the library's chart uses them to allow dragging and pinch zooming.
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    private float dp(float value) {
        return value * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setTypeface(null);
        textPaint.setTextSize(dp(12));
        textPaint.setColor(0xFF9E9E9E);
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (data == null || data.getEntryCount() == 0) {
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            if (!noDataTextDescription.isEmpty()) {
                canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f + dp(16), textPaint);
            }
            return;
        }

        // The plot area, and the range of the points that it shows
        float left = getPaddingLeft() + dp(4);
        float top = getPaddingTop() + dp(8);
        float right = getWidth() - getPaddingRight() - (axisRight.isEnabled() ? dp(48) : dp(4));
        float bottom = getHeight() - getPaddingBottom() - (legend.isEnabled() || !description.isEmpty() ? dp(20) : dp(4));
        float xMax = data.getXMax();
        float xMin = Math.max(data.getXMin(), xMax - visibleXRangeMaximum);
        float yMin = data.getYMin();
        float yMax = data.getYMax();
        if (yMax == yMin) {
            yMax += 1;
            yMin -= 1;
        }
        float xSpan = xMax == xMin ? 1 : xMax - xMin;
        float ySpan = yMax - yMin;

        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(gridBackgroundColor);
        // The grid background is always filled here with gridBackgroundColor, transparent by
        // default; the library's chart fills it only after setDrawGridBackground(true), which is
        // off by default.
        canvas.drawRect(left, top, right, bottom, linePaint);

        // Grid lines of the left axis and the zero line of the right one
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(0.5f));
        // Only the left axis gets grid lines here; the library's chart also draws the grid lines
        // of the x axis and of the right axis when they are enabled.
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            linePaint.setColor(0x40FFFFFF & axisLeft.getTextColor() | 0x40000000);
            for (int i = 0; i <= 4; i++) {
                float y = top + (bottom - top) * i / 4f;
                canvas.drawLine(left, y, right, y, linePaint);
            }
        }
        if (axisRight.isEnabled() && axisRight.isDrawZeroLineEnabled() && yMin <= 0 && yMax >= 0) {
            linePaint.setColor(axisRight.getTextColor());
            float y = bottom - (0 - yMin) / ySpan * (bottom - top);
            canvas.drawLine(left, y, right, y, linePaint);
        }
        if (drawBorders) {
            linePaint.setColor(0xFF9E9E9E);
            canvas.drawRect(left, top, right, bottom, linePaint);
        }

        // The lines, drawn up to the animation's phase
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            int count = (int) Math.ceil(entries.size() * phaseX);
            Path line = new Path();
            float firstX = 0, lastX = 0, previousX = 0, previousY = 0;
            int drawn = 0;
            for (int i = 0; i < count; i++) {
                Entry e = entries.get(i);
                if (e.getX() < xMin) {
                    continue;
                }
                float x = left + (e.getX() - xMin) / xSpan * (right - left);
                float y = bottom - (e.getY() - yMin) / ySpan * (bottom - top);
                if (drawn == 0) {
                    line.moveTo(x, y);
                    firstX = x;
                } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    float middle = (previousX + x) / 2;
                    line.cubicTo(middle, previousY, middle, y, x, y);
                } else {
                    line.lineTo(x, y);
                }
                previousX = x;
                previousY = y;
                lastX = x;
                drawn++;
            }
            if (drawn == 0) {
                continue;
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(lastX, bottom);
                fill.lineTo(firstX, bottom);
                fill.close();
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setColor(set.getColor() & 0x00FFFFFF | 0x55000000);
                canvas.drawPath(fill, linePaint);
            }
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(dp(1.5f));
            linePaint.setColor(set.getColor());
            canvas.drawPath(line, linePaint);

            boolean values = data.isDrawValuesEnabled() && drawn <= maxVisibleValueCount;
            if (set.isDrawCirclesEnabled() || values) {
                textPaint.setColor(set.getColor());
                for (int i = 0; i < count; i++) {
                    Entry e = entries.get(i);
                    if (e.getX() < xMin) {
                        continue;
                    }
                    float x = left + (e.getX() - xMin) / xSpan * (right - left);
                    float y = bottom - (e.getY() - yMin) / ySpan * (bottom - top);
                    if (set.isDrawCirclesEnabled()) {
                        linePaint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(x, y, dp(3), linePaint);
                    }
                    if (values) {
                        canvas.drawText(axisLeft.getFormattedLabel(e.getY()), x, y - dp(6), textPaint);
                    }
                }
            }
        }

        // Labels: x inside along the bottom, the right axis' from its top to its bottom
        if (xAxis.isEnabled()) {
            applyText(xAxis, Paint.Align.CENTER);
            int labels = Math.min(5, (int) xSpan + 1);
            for (int i = 0; i < labels; i++) {
                float value = labels == 1 ? xMin : xMin + xSpan * i / (labels - 1);
                float x = left + (value - xMin) / xSpan * (right - left);
                x = Math.max(left + textPaint.measureText("0000"), Math.min(right - textPaint.measureText("0000"), x));
                canvas.drawText(xAxis.getFormattedLabel((float) Math.floor(value)), x, bottom - dp(4), textPaint);
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setColor(xAxis.getTextColor());
                canvas.drawLine(left, bottom, right, bottom, linePaint);
            }
        }
        // Only the right axis gets labels here; the left axis' labels are never drawn, whereas the
        // library's chart draws them while that axis is enabled.
        if (axisRight.isEnabled()) {
            applyText(axisRight, Paint.Align.LEFT);
            for (int i = 0; i <= 4; i++) {
                float value = yMax - ySpan * i / 4f;
                canvas.drawText(axisRight.getFormattedLabel(value), right + dp(4), top + (bottom - top) * i / 4f + dp(4), textPaint);
            }
        }

        // Legend and description under the plot area
        textPaint.setTypeface(null);
        textPaint.setTextSize(dp(10));
        // The legend shows only the first data set here; the library's legend has an entry for
        // each data set.
        if (legend.isEnabled() && !data.getDataSets().isEmpty()) {
            LineDataSet set = data.getDataSets().get(0);
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(set.getColor());
            canvas.drawRect(left, getHeight() - dp(14), left + dp(8), getHeight() - dp(6), linePaint);
            textPaint.setColor(0xFF9E9E9E);
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(set.getLabel() == null ? "" : set.getLabel(), left + dp(12), getHeight() - dp(6), textPaint);
        }
        if (!description.isEmpty()) {
            textPaint.setColor(0xFF9E9E9E);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, getHeight() - dp(6), textPaint);
        }
    }

    private void applyText(AxisBase axis, Paint.Align align) {
        textPaint.setTypeface(axis.getTypeface());
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(align);
    }
}
