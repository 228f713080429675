// Stand-in for React Native's ViewManager, UIManagerHelper (T_2) and DisplayMetricsHolder (outside code).
package com.facebook.react.uimanager

import android.content.Context
import android.util.DisplayMetrics
import com.facebook.react.bridge.ReactContext

open class ViewManager<T, C>

object T_2 {
    /** The surface id of [context]'s running surface, or -1. */
    @JvmStatic fun i(context: Context): Int =
        (context as? ReactContext)?.instance?.surfaces?.firstOrNull()?.surfaceHandler?.surfaceId() ?: -1
}

object DisplayMetricsHolder {
    @JvmStatic var windowDisplayMetrics: DisplayMetrics? = null
}
