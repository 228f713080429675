// Stand-in for React Native's ReactContext and ReactApplicationContext (outside code; no JS runs).
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import com.facebook.react.common.LifecycleState
import com.facebook.react.runtime.ReactInstance
import java.util.concurrent.CopyOnWriteArraySet

/** Fans host events out to the modules' listeners; events for JS land in [jsEvents]. */
open class ReactContext(base: Context) : ContextWrapper(base) {
    /** Set by the host once its instance runs; modules are reached through it. */
    var instance: ReactInstance? = null
    var currentActivity: Activity? = null; private set
    var lifecycleState = LifecycleState.BEFORE_CREATE; private set
    /** The JS side's listener list: every (event name, payload) emitted to JS, in order. */
    val jsEvents = mutableListOf<Pair<String, Any?>>()
    private val lifecycle = CopyOnWriteArraySet<LifecycleEventListener>()
    private val activity = CopyOnWriteArraySet<ActivityEventListener>()
    private val focus = CopyOnWriteArraySet<WindowFocusChangeListener>()

    fun addLifecycleEventListener(l: LifecycleEventListener) {
        lifecycle += l
        if (lifecycleState == LifecycleState.RESUMED) l.onHostResume()
    }
    fun addActivityEventListener(l: ActivityEventListener) { activity += l }
    fun addWindowFocusChangeListener(l: WindowFocusChangeListener) { focus += l }

    fun getNativeModule(name: String): NativeModule? = instance?.d(name)
    fun <T : NativeModule> getNativeModule(cls: Class<T>): T? = instance?.getNativeModule(cls)

    fun emitDeviceEvent(name: String, data: Any?) { synchronized(jsEvents) { jsEvents += name to data } }

    fun onHostResume(a: Activity?) {
        currentActivity = a; lifecycleState = LifecycleState.RESUMED
        lifecycle.forEach { it.onHostResume() }
    }
    fun onHostPause() { lifecycleState = LifecycleState.BEFORE_RESUME; lifecycle.forEach { it.onHostPause() } }
    fun onHostDestroy() {
        lifecycleState = LifecycleState.BEFORE_CREATE
        lifecycle.forEach { it.onHostDestroy() }
        currentActivity = null
    }
    fun onActivityResult(a: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
        activity.forEach { it.onActivityResult(a, requestCode, resultCode, data) }
    fun onNewIntent(a: Activity?, intent: Intent) { currentActivity = a; activity.forEach { it.onNewIntent(intent) } }
    fun onUserLeaveHint(a: Activity?) = activity.forEach { it.onUserLeaveHint(a) }
    fun onWindowFocusChange(hasFocus: Boolean) = focus.forEach { it.onWindowFocusChange(hasFocus) }
}

class ReactApplicationContext(context: Context) : ReactContext(context.applicationContext ?: context)
