/* Stand-in for MPAndroidChart 3.0.x (not served by any reachable registry): only the members this app calls. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/** What the chart reads from a line's data set. */
public interface ILineDataSet {
    List<Entry> getValues();

    String getLabel();

    int getColor();

    int getFillColor();

    float getLineWidth();

    boolean isDrawFilledEnabled();

    boolean isHighlightEnabled();
}
