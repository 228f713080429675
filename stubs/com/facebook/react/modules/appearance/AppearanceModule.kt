// Stand-in for React Native's AppearanceModule (outside code): emits colour-scheme changes to the JS-side list.
package com.facebook.react.modules.appearance

import android.content.Context
import android.content.res.Configuration
import app.annotations.ModuleSpec
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

@ModuleSpec(name = "Appearance")
class AppearanceModule(private val ctx: ReactApplicationContext) : ReactContextBaseJavaModule(ctx) {
    private var lastScheme = scheme(ctx)
    override fun getName() = "Appearance"
    fun getColorScheme(): String = scheme(ctx.currentActivity ?: ctx)

    /** Emits "appearanceChanged" when the night bit differs from the last scheme seen. */
    fun onConfigurationChanged(current: Context) {
        val s = scheme(current)
        if (s != lastScheme) {
            lastScheme = s
            ctx.emitDeviceEvent("appearanceChanged", Arguments.createMap().apply { putString("colorScheme", s) })
        }
    }

    companion object {
        private fun scheme(c: Context) =
            if (c.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) "dark" else "light"

        @JvmStatic fun b(module: AppearanceModule): Any? = module.getColorScheme()
    }
}
