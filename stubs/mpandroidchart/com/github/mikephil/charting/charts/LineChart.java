/* Stand-in for MPAndroidChart 3.0.x (not served by any reachable registry): only the members this app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * A plain line chart: each data set is drawn as straight segments in its colour across the whole plot
 * (filled down to the bottom when asked), x labels come from the x axis' formatter, the left axis shows
 * its range, and an enabled legend lists the data sets. A tap picks the nearest entry of a data set whose
 * highlighting is on, lets the marker refresh its content, and draws the marker there. No zooming,
 * dragging or animation: those settings are kept only.
 */
public class LineChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    private MarkerView marker;
    private Highlight highlight;
    private boolean touchEnabled = true, dragEnabled = true, scaleEnabled = true, pinchZoom, highlightPerDrag = true;
    private boolean drawGridBackground = true, drawBorders;
    private float xMin, xMax, yMin, yMax, left, top, right, bottom;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
    }

    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public LineData getLineData() { return data; }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setHighlightPerDragEnabled(boolean enabled) { highlightPerDrag = enabled; }
    /**
     * Grid background and borders are only stored and never drawn here, whereas MPAndroidChart
     * paints the grid background and the border lines around the plot area when these are on.
     */
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setDrawBorders(boolean enabled) { drawBorders = enabled; }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    /** Drops the data (and any picked entry); the chart then says it has no data. */
    public void clear() {
        data = null;
        highlight = null;
        invalidate();
    }

    /** Touch tracking is not kept between events, so there is nothing to reset. */
    public void resetTracking() {
    }

    /** Not animated: the chart is simply redrawn. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    private boolean hasEntries() {
        if (data == null) {
            return false;
        }
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.getValues().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Computes the value ranges and the plot area for the current data and size. */
    private void measurePlot() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        yMin = Math.min(yMin, 0);
        if (yMax <= yMin) yMax = yMin + 1;
        left = (axisLeft.isEnabled() ? 48 : 8) * density;
        right = getWidth() - (axisRight.isEnabled() ? 48 : 8) * density;
        top = (legend.isEnabled() ? 24 : 8) * density;
        bottom = getHeight() - (xAxis.isEnabled() && xAxis.getPosition() != XAxis.XAxisPosition.BOTTOM_INSIDE ? 28 : 8) * density;
    }

    /** Pixel column of x; a single x value stands in the middle. */
    private float px(float x) {
        return xMax > xMin ? left + (x - xMin) / (xMax - xMin) * (right - left) : (left + right) / 2;
    }

    private float py(float y) {
        return bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || (action == MotionEvent.ACTION_MOVE && highlightPerDrag)) {
            highlightNearest(event.getX(), event.getY());
        }
        if (action == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    /** Picks the entry nearest to the pixel (x, y), refreshes the marker for it and redraws. */
    private void highlightNearest(float x, float y) {
        if (!hasEntries()) {
            return;
        }
        measurePlot();
        Entry best = null;
        int bestSet = -1;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < data.getDataSets().size(); i++) {
            ILineDataSet set = data.getDataSets().get(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (Entry e : set.getValues()) {
                double distance = Math.hypot(px(e.getX()) - x, py(e.getY()) - y);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = e;
                    bestSet = i;
                }
            }
        }
        if (best == null) {
            return;
        }
        highlight = new Highlight(bestSet, px(best.getX()), py(best.getY()));
        if (marker != null) {
            marker.refreshContent(best, highlight);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setPathEffect(null);
        paint.setTextSize(11 * density);
        if (!hasEntries()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(0xF5, 0x7C, 0x00));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        measurePlot();
        drawAxes(canvas);
        // Only the line and its optional fill are drawn for each data set, with no entry circles
        // or value texts, which MPAndroidChart draws for line data sets unless they are switched
        // off.
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getValues().isEmpty()) {
                continue;
            }
            Path line = new Path();
            for (Entry e : set.getValues()) {
                if (line.isEmpty()) line.moveTo(px(e.getX()), py(e.getY()));
                else line.lineTo(px(e.getX()), py(e.getY()));
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(px(set.getValues().get(set.getValues().size() - 1).getX()), bottom);
                fill.lineTo(px(set.getValues().get(0).getX()), bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(0x66);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(line, paint);
        }
        if (legend.isEnabled()) {
            drawLegend(canvas);
        }
        if (highlight != null && marker != null) {
            marker.draw(canvas, highlight.getDrawX(), highlight.getDrawY());
        }
    }

    /**
     * No grid lines are drawn for any axis here, even though MPAndroidChart draws them unless they
     * are switched off.
     */
    private void drawAxes(Canvas canvas) {
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(density);
        if (axisLeft.isEnabled()) {
            if (axisLeft.isDrawAxisLineEnabled()) canvas.drawLine(left, top, left, bottom, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            drawYLabels(canvas, axisLeft, left - 4 * density);
        }
        if (axisRight.isEnabled()) {
            if (axisRight.isDrawAxisLineEnabled()) canvas.drawLine(right, top, right, bottom, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            drawYLabels(canvas, axisRight, right + 4 * density);
        }
        if (xAxis.isEnabled()) {
            float axisY = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? top : bottom;
            if (xAxis.isDrawAxisLineEnabled()) canvas.drawLine(left, axisY, right, axisY, paint);
            float labelY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE ? bottom - 4 * density
                    : xAxis.getPosition() == XAxis.XAxisPosition.TOP ? top - 4 * density : bottom + 14 * density;
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            int count = xMax > xMin ? Math.max(1, xAxis.getLabelCount()) : 1;
            for (int i = 0; i < count; i++) {
                float value = count == 1 ? xMin : xMin + i * (xMax - xMin) / (count - 1);
                String label = xAxis.getFormattedLabel(value);
                float x = Math.max(left + paint.measureText(label) / 2, Math.min(px(value), right - paint.measureText(label) / 2));
                canvas.save();
                canvas.rotate(xAxis.getLabelRotationAngle(), x, labelY);
                canvas.drawText(label, x, labelY, paint);
                canvas.restore();
            }
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float x) {
        paint.setStyle(Paint.Style.FILL);
        // Labels are spaced evenly from the lowest to the highest value, with at least two of
        // them, whereas MPAndroidChart picks rounded steps and honours the granularity setting.
        int count = Math.max(2, axis.getLabelCount());
        for (int i = 0; i < count; i++) {
            float value = yMin + i * (yMax - yMin) / (count - 1);
            canvas.drawText(axis.getFormattedLabel(value), x, py(value) + 4 * density, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
    }

    private void drawLegend(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(legend.getTextSize() * density);
        float form = legend.getForm() == Legend.LegendForm.NONE ? 0 : legend.getFormSize() * density;
        float x = left;
        float y = 8 * density + Math.max(form, paint.getTextSize());
        for (ILineDataSet set : data.getDataSets()) {
            String label = set.getLabel() == null ? "" : set.getLabel();
            if (form > 0) {
                paint.setColor(set.getColor());
                canvas.drawRect(x, y - form, x + form, y, paint);
                x += form + 4 * density;
            }
            paint.setColor(Color.DKGRAY);
            canvas.drawText(label, x, y, paint);
            x += paint.measureText(label) + legend.getXEntrySpace() * density;
        }
    }
}
