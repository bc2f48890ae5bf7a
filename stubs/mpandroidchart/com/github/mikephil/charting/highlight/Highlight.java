/* Stand-in for MPAndroidChart 3.0.x (not served by any reachable registry): only the members this app calls. */
package com.github.mikephil.charting.highlight;

/** The entry picked by a tap: its data set, and where (in pixels) the marker is drawn. */
public class Highlight {
    private final int dataSetIndex;
    private float drawX, drawY;

    public Highlight(int dataSetIndex, float drawX, float drawY) {
        this.dataSetIndex = dataSetIndex;
        setDraw(drawX, drawY);
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public void setDraw(float x, float y) {
        drawX = x;
        drawY = y;
    }

    public float getDrawX() {
        return drawX;
    }

    public float getDrawY() {
        return drawY;
    }
}
