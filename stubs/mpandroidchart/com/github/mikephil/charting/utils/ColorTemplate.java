/* Stand-in for MPAndroidChart 3.0.x (not served by any reachable registry): only the members this app calls. */
package com.github.mikephil.charting.utils;

/** Palettes of series colours (ARGB), five each; the shades are this stand-in's own. */
public final class ColorTemplate {
    private ColorTemplate() {}

    public static final int[] MATERIAL_COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFFE53935, 0xFF8E24AA};
    public static final int[] COLORFUL_COLORS = {0xFF00897B, 0xFFD81B60, 0xFF3949AB, 0xFFFDD835, 0xFF6D4C41};
    public static final int[] VORDIPLOM_COLORS = {0xFF9CCC65, 0xFFFFB74D, 0xFF4DD0E1, 0xFFF06292, 0xFF7986CB};
    public static final int[] PASTEL_COLORS = {0xFF80CBC4, 0xFFCE93D8, 0xFFFFCC80, 0xFF90CAF9, 0xFFEF9A9A};
}
