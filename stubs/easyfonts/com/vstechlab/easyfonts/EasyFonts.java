/* Stand-in for EasyFonts (not served by any reachable registry): only the member this app calls. */
package com.vstechlab.easyfonts;

import android.content.Context;
import android.graphics.Typeface;

public final class EasyFonts {
    private EasyFonts() {}

    /** A medium-weight sans typeface that the platform itself has (no bundled font file). */
    public static Typeface robotoMedium(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }
}
