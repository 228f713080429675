// Stand-in for React Native's ReactPackage and ReactRootView (outside code).
package com.facebook.react

import android.content.Context
import android.widget.FrameLayout
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/** A set of native modules and view managers; the instance asks [getModule] by name. */
interface ReactPackage {
    fun createNativeModules(context: ReactApplicationContext): List<NativeModule> = emptyList()
    fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
    fun getModule(name: String, context: ReactApplicationContext): NativeModule? =
        createNativeModules(context).firstOrNull { it.getName() == name }
}

open class ReactRootView(context: Context) : FrameLayout(context) {
    /** Whether the root view is attached to a running app. */
    @JvmField var e = false
}
