// Stand-in for React Native's ReactInstance and lifecycle state manager (outside code; no JS runs).
package com.facebook.react.runtime

import app.annotations.ModuleSpec
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.common.LifecycleState
import com.facebook.react.modules.appearance.AppearanceModule
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.util.concurrent.CopyOnWriteArrayList
import surface.ReactSurface
import tracking.StateTracker

/** Creates each native module once, on first request by name, asking the packages in list order. */
class ReactInstance(
    val context: ReactApplicationContext,
    private val packages: List<ReactPackage>,
    private val host: ReactHostImpl,
    private val onError: (Exception) -> Unit,
) {
    /** Created modules by name, in creation order. */
    val modules = LinkedHashMap<String, NativeModule>()
    val viewManagers = packages.flatMap { it.createViewManagers(context) }
    val surfaces = CopyOnWriteArrayList<ReactSurface>()

    @Synchronized
    fun d(name: String): NativeModule? = modules[name] ?: try {
        when (name) {
            "DeviceEventManager" -> DeviceEventManagerModule(context) { host.p }
            "Appearance" -> AppearanceModule(context)
            else -> packages.firstNotNullOfOrNull { it.getModule(name, context) }
        }
    } catch (e: Exception) {
        onError(e); null
    }?.also { modules[name] = it }

    fun <T : NativeModule> getNativeModule(cls: Class<T>): T? =
        cls.getAnnotation(ModuleSpec::class.java)?.let { cls.cast(d(it.name)) }

    /**
     * Only marks the handler running and records the surface, whereas React Native's ReactInstance
     * starts the surface through the Fabric UI manager so the JS app renders into it.
     */
    fun startSurface(s: ReactSurface) { s.surfaceHandler.isRunning = true; surfaces += s }
    fun stopSurface(s: ReactSurface) { s.surfaceHandler.isRunning = false; surfaces -= s }

    /** Teardown (RN's destroy): every created module is invalidated. */
    @Synchronized fun invalidate() = modules.values.forEach { it.invalidate() }
}

class ReactLifecycleStateManager(val tracker: StateTracker) {
    var state = LifecycleState.BEFORE_CREATE

    fun moveToOnHostDestroy(context: ReactContext?) {
        if (context != null) {
            if (state == LifecycleState.RESUMED) {
                tracker.enterState("ReactContext.onHostPause()", null)
                context.onHostPause()
                state = LifecycleState.BEFORE_RESUME
            }
            if (state == LifecycleState.BEFORE_RESUME) {
                tracker.enterState("ReactContext.onHostDestroy()", null)
                context.onHostDestroy()
            }
        }
        state = LifecycleState.BEFORE_CREATE
    }
}
