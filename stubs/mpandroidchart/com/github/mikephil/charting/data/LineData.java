/* Stand-in for MPAndroidChart 3.0.x (not served by any reachable registry): only the members this app calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    /** Each data set's colour, in data set order. */
    public int[] getColors() {
        int[] colors = new int[dataSets.size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = dataSets.get(i).getColor();
        }
        return colors;
    }

    /** Each data set's label, in data set order. */
    public String[] getDataSetLabels() {
        String[] labels = new String[dataSets.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = dataSets.get(i).getLabel();
        }
        return labels;
    }
}
