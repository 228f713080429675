// Stand-in for an R8-merged static holder of library code (outside code); members of several libraries.
package io.sentry.config;

import android.content.res.AssetManager;

public final class a_2 {
    /** PDF library's asset manager (PDFBoxResourceLoader.init); Apache PDFBox reads the class path, so only held. */
    public static AssetManager a;

    /** React Native's PixelUtil.toPixelFromSP: value x the held scaledDensity (1 before b_2.x ran). */
    public static float N(double value) {
        android.util.DisplayMetrics m = com.facebook.react.uimanager.DisplayMetricsHolder.getWindowDisplayMetrics();
        return (float) (value * (m == null ? 1f : m.scaledDensity));
    }
}
