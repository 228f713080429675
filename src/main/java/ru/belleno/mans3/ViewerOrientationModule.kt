/*
 * Lets JavaScript pin the current activity's orientation and later restore it. Both React methods
 * post their work to the UI thread. previousRequestedOrientation carries the original value from
 * the first lock to the unlock.
 */
package ru.belleno.mans3

import android.content.pm.ActivityInfo

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil

class ViewerOrientationModule(
    private val reactContext: ReactApplicationContext,
) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        const val NAME = "ViewerOrientationController"
    }

    /**
     * Saved on the first lock only, so repeated locks keep the original value. Null means there is
     * nothing to restore.
     */
    private var previousRequestedOrientation: Int? = null

    override fun getName(): String = NAME

    @ReactMethod
    fun lockToCurrentOrientation() {
        UiThreadUtil.runOnUiThread { lockModuleToCurrentOrientation() }
    }

    @ReactMethod
    fun unlockOrientation() {
        UiThreadUtil.runOnUiThread { unlockModuleOrientation() }
    }

    private fun lockModuleToCurrentOrientation() {
        val activity = reactContext.currentActivity ?: return
        if (previousRequestedOrientation == null) {
            previousRequestedOrientation = activity.requestedOrientation
        }
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
    }

    /**
     * Without a saved value this restores UNSPECIFIED. The saved value is cleared even when there
     * is no current activity.
     */
    private fun unlockModuleOrientation() {
        val activity = reactContext.currentActivity
        val restoreOrientation = previousRequestedOrientation ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        previousRequestedOrientation = null
        activity?.requestedOrientation = restoreOrientation
    }
}
