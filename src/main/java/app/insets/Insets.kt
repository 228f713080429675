package app.insets

import com.facebook.react.bridge.LifecycleEventListener

/** Whether the inset observer is registered on a live context; a destroyed host clears it. */
object InsetListenerRegistry : LifecycleEventListener {
    @Volatile var isRegistered = false
    override fun onHostResume() {}
    override fun onHostPause() {}
    override fun onHostDestroy() { isRegistered = false }
}

interface InsetSource
