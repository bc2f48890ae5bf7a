/* Stand-in for MPAndroidChart 3.0.x (not served by any reachable registry): only the members this app calls. */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** One line: its entries (in x order), label and looks. Settings the stand-in does not draw are only kept. */
public class LineDataSet implements ILineDataSet {
    /**
     * Only LINEAR exists here, while MPAndroidChart's mode also offers stepped and curved lines.
     */
    public enum Mode { LINEAR }

    private List<Entry> values;
    private final String label;
    private int color = Color.rgb(0x42, 0x85, 0xF4);
    private int fillColor = color;
    private float lineWidth = 1f;
    private boolean drawFilled;
    private boolean highlightEnabled = true;
    private Mode mode = Mode.LINEAR;
    private int circleColor;
    private float circleRadius = 4f;
    private boolean drawCircleHole = true;
    private boolean drawValues = true;
    private float valueTextSize = 9f;
    private float formLineWidth = 1f;
    private DashPathEffect formLineDashEffect, highlightDashEffect;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values == null ? new ArrayList<>() : values;
        this.label = label;
    }

    public void setValues(List<Entry> values) {
        this.values = values == null ? new ArrayList<>() : values;
    }

    /** Nothing is cached from the entries, so there is nothing to recompute. */
    public void notifyDataSetChanged() {
    }

    @Override public List<Entry> getValues() { return values; }
    @Override public String getLabel() { return label; }
    @Override public int getColor() { return color; }
    @Override public int getFillColor() { return fillColor; }
    @Override public float getLineWidth() { return lineWidth; }
    @Override public boolean isDrawFilledEnabled() { return drawFilled; }
    @Override public boolean isHighlightEnabled() { return highlightEnabled; }

    public void setColor(int color) { this.color = color; }
    public void setFillColor(int fillColor) { this.fillColor = fillColor; }
    public void setLineWidth(float width) { this.lineWidth = width; }
    public void setDrawFilled(boolean filled) { this.drawFilled = filled; }
    public void setHighlightEnabled(boolean enabled) { this.highlightEnabled = enabled; }
    public void setMode(Mode mode) { this.mode = mode; }
    /**
     * These circle, value-text, form-line and dash settings are only stored and never drawn here,
     * unlike MPAndroidChart, which uses them when rendering.
     */
    public void setCircleColor(int color) { this.circleColor = color; }
    public void setCircleRadius(float radius) { this.circleRadius = radius; }
    public void setDrawCircleHole(boolean hole) { this.drawCircleHole = hole; }
    public void setDrawValues(boolean draw) { this.drawValues = draw; }
    public void setValueTextSize(float size) { this.valueTextSize = size; }
    public void setFormLineWidth(float width) { this.formLineWidth = width; }
    public void setFormLineDashEffect(DashPathEffect effect) { this.formLineDashEffect = effect; }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        highlightDashEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }
}
