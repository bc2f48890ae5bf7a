/* Stand-in for the one member of the old Android support library (support-v4) that ShowcaseView 5.4.3 calls; hands on to androidx.core. */
package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * ShowcaseView 5.4.3 was built against support-v4 23 and calls this one method; the support library
 * is not on the class path (androidx replaces it, and no Jetifier runs in a Maven build).
 */
public final class ResourcesCompat {
    private ResourcesCompat() {}

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) throws Resources.NotFoundException {
        return androidx.core.content.res.ResourcesCompat.getDrawable(res, id, theme);
    }
}
