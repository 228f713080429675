// Stand-in for the safe-area library's module and view managers (outside code).
package com.th3rdwave.safeareacontext

import android.view.View
import app.annotations.ModuleSpec
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.uimanager.ViewManager

@ModuleSpec(name = "RNCSafeAreaContext")
class SafeAreaContextModule(ctx: ReactApplicationContext) : ReactContextBaseJavaModule(ctx) {
    override fun getName() = "RNCSafeAreaContext"
}

/**
 * Unlike the library's managers, these create no views.
 */
class SafeAreaProviderManager : ViewManager<View, Any>()
class SafeAreaViewManager : ViewManager<View, Any>()
