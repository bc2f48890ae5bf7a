/* Stand-in for MPAndroidChart 3.0.x (not served by any reachable registry): only the members this app calls. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** An axis: whether its line and labels are drawn, how many labels, and how they are written. */
public abstract class AxisBase extends ComponentBase {
    /** Decimals used for labels when no formatter is set. */
    public int mDecimals;
    private IAxisValueFormatter valueFormatter;
    private int labelCount = 6;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean centerAxisLabels;

    public void setValueFormatter(IAxisValueFormatter formatter) { this.valueFormatter = formatter; }
    public void setLabelCount(int count) { this.labelCount = count; }
    public void setGranularity(float granularity) { this.granularity = granularity; }
    public void setGranularityEnabled(boolean enabled) { this.granularityEnabled = enabled; }
    public void setDrawAxisLine(boolean draw) { this.drawAxisLine = draw; }
    public void setDrawGridLines(boolean draw) { this.drawGridLines = draw; }
    public void setCenterAxisLabels(boolean center) { this.centerAxisLabels = center; }

    public int getLabelCount() { return labelCount; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }

    /** The label for {@code value}: the formatter's answer, or the value with {@link #mDecimals} decimals. */
    public String getFormattedLabel(float value) {
        if (valueFormatter != null) {
            String label = valueFormatter.getFormattedValue(value, this);
            return label == null ? "" : label;
        }
        return com.github.mikephil.charting.utils.Utils.formatNumber(value, mDecimals, true);
    }
}
