/* Stand-in for MPAndroidChart 3.0.x (not served by any reachable registry): only the members this app calls. */
package com.github.mikephil.charting.components;

/** The chart's description text; this app only switches it off, and the stand-in draws none. */
public class Description extends ComponentBase {
}
