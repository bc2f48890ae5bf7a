/* Stand-in for MPAndroidChart 3.0.x (not served by any reachable registry): only the members this app calls. */
package com.github.mikephil.charting.components;

/** The legend: a row of colour forms and data set labels. */
public class Legend extends ComponentBase {
    public enum LegendForm { NONE, SQUARE, LINE }

    private LegendForm form = LegendForm.SQUARE;
    private boolean drawInside;
    private float textSize = 10f;
    private float xEntrySpace = 6f;
    private boolean wordWrapEnabled;
    private float formSize = 8f;

    public void setForm(LegendForm form) { this.form = form; }
    public LegendForm getForm() { return form; }
    public void setDrawInside(boolean inside) { this.drawInside = inside; }
    public void setTextSize(float size) { this.textSize = size; }
    public float getTextSize() { return textSize; }
    public void setXEntrySpace(float space) { this.xEntrySpace = space; }
    public float getXEntrySpace() { return xEntrySpace; }
    public void setWordWrapEnabled(boolean wrap) { this.wordWrapEnabled = wrap; }
    public void setFormSize(float size) { this.formSize = size; }
    public float getFormSize() { return formSize; }
}
