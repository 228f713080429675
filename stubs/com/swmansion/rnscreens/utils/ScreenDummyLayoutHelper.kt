// Stand-in for the screens library's ScreenDummyLayoutHelper (outside code).
package com.swmansion.rnscreens.utils

import android.widget.FrameLayout
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import java.lang.ref.WeakReference

/** Measures header sizes on a dummy layout made over the context's activity. */
class ScreenDummyLayoutHelper : LifecycleEventListener {
    /** Layout mode. */
    @JvmField var f: Any? = null
    @JvmField var g: WeakReference<ReactApplicationContext>? = null
    var dummyLayout: FrameLayout? = null; private set

    /** Makes the dummy layout; false while the context has no activity. */
    fun b(context: ReactApplicationContext): Boolean {
        val activity = context.currentActivity ?: return false
        dummyLayout = FrameLayout(activity)
        return true
    }

    override fun onHostResume() { g?.get()?.let { if (dummyLayout == null) b(it) } }
    override fun onHostPause() {}
    override fun onHostDestroy() { dummyLayout = null }

    companion object { @JvmField var k: WeakReference<ScreenDummyLayoutHelper>? = null }
}
