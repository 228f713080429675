// Stand-in for React Native's DeviceEventManagerModule and PermissionListener (outside code): events go to the JS-side list.
package com.facebook.react.modules.core

import android.net.Uri
import app.annotations.ModuleSpec
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import core.BackHandlerOwner

@ModuleSpec(name = "DeviceEventManager")
class DeviceEventManagerModule(
    private val ctx: ReactApplicationContext,
    private val backHandler: () -> BackHandlerOwner?,
) : ReactContextBaseJavaModule(ctx) {
    override fun getName() = "DeviceEventManager"
    fun emitHardwareBackPressed() = ctx.emitDeviceEvent("hardwareBackPress", null)
    fun emitNewIntentReceived(uri: Uri) =
        ctx.emitDeviceEvent("url", Arguments.createMap().apply { putString("url", uri.toString()) })

    /** JS calls this when it does not handle the back press. */
    @ReactMethod
    fun invokeDefaultBackPressHandler() = UiThreadUtil.runOnUiThread { backHandler()?.handleBackPress() }
}

fun interface PermissionListener {
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean
}
