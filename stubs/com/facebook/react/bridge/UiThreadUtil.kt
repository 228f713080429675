// Stand-in for the React Native bridge's UiThreadUtil (outside code).
package com.facebook.react.bridge

import android.os.Handler
import android.os.Looper

object UiThreadUtil {
    private val main by lazy { Handler(Looper.getMainLooper()) }
    @JvmStatic fun isOnUiThread() = Looper.getMainLooper().thread === Thread.currentThread()
    @JvmStatic fun assertOnUiThread() { if (!isOnUiThread()) throw AssertionError("Expected to run on UI thread!") }
    /** Always posts to the main looper, even from the UI thread. */
    @JvmStatic fun runOnUiThread(runnable: Runnable) { main.post(runnable) }
}
