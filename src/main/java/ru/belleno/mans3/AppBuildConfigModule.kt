/*
 * Exposes build and device facts to React Native JavaScript as "AppBuildConfig" and, when the
 * companion flag diagnosticRequested is true, runs a one-off monitoring check off the calling
 * thread. getConstants copies the flag and adds emulator heuristics from Build fields, a tablet
 * test from the real display size and a hinge-sensor feature check. reportReleaseDiagnostics
 * resolves null at once while the flag is false; otherwise it hands the promise to
 * runReleaseDiagnostics, which resolves it with a result map or rejects it.
 */
package ru.belleno.mans3

import android.content.pm.PackageManager
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeMap
import io.sentry.U1_2
import io.sentry.g0_2
import io.sentry.t2_2

class AppBuildConfigModule(private val context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    companion object {
        /**
         * Volatile so that a write made on any thread is seen by the later reads in
         * reportReleaseDiagnostics and getConstants.
         */
        @Volatile
        @JvmField
        var diagnosticRequested = false

        /**
         * Passes three fixed key/value string pairs to p on the given g0_2; runReleaseDiagnostics
         * supplies this as the lambda for o.
         */
        @JvmStatic fun configureDiagnosticScope(scope: g0_2) {
            scope.p("is_test", "true")
            scope.p("diagnostic", "manuals_release")
            scope.p("app_package", "ru.belleno.mans3")
        }

        @JvmStatic
        private fun runReleaseDiagnostics(promise: Promise) {
            try {
                val enabled = U1_2.c().isEnabled
                val dsn = U1_2.c().l().getDsn()
                // Keeps the text after the last slash of the DSN, so ".../42" gives "42". A null
                // DSN gives an empty string, and a DSN with no slash is kept whole.
                val projectId = dsn?.substringAfterLast('/') ?: ""
                // When disabled, eventId stays empty and o is never called, but the f(5000L) call
                // below still runs.
                val eventId = if (enabled) {
                    U1_2.c().o(t2_2.INFO) { scope -> configureDiagnosticScope(scope) }.a()
                } else {
                    ""
                }

                U1_2.c().f(5000L)

                val result = WritableNativeMap().apply {
                    putBoolean("nativeSentryEnabled", enabled)
                    putString("sentryProjectId", projectId)
                    // True only when the extracted id is exactly the string "17".
                    putBoolean("sentryProjectMatches", projectId == "17")
                    putString("eventId", eventId)
                }
                promise.resolve(result)
            } catch (e: Exception) {
                // Every exception ends in this one fixed rejection, and the cause is not passed
                // on.
                promise.reject("DIAGNOSTIC_FAILED", "Monitoring diagnostic failed")
            }
        }
    }

    override fun getName(): String = "AppBuildConfig"

    private fun isTabletDisplay(): Boolean {
        val metrics = DisplayMetrics()
        val wm = context.getSystemService(android.content.Context.WINDOW_SERVICE) as WindowManager
        @Suppress("DEPRECATION")
        wm.defaultDisplay.getRealMetrics(metrics)
        // Integer pixels divided by float density give the smallest side in dp. For example,
        // 1080x2400 at density 2.625 gives about 411, which is not a tablet, while 1600x2560 at
        // 2.0 gives 800, which is.
        val smallestDpWidth = minOf(metrics.widthPixels, metrics.heightPixels) / metrics.density
        return smallestDpWidth >= 600
    }

    @ReactMethod
    fun reportReleaseDiagnostics(promise: Promise) {
        if (!diagnosticRequested) {
            promise.resolve(null)
            return
        }
        // A new thread per call keeps the work in runReleaseDiagnostics, including the call with
        // 5000L, off the thread that invoked the bridge method.
        Thread { runReleaseDiagnostics(promise) }.start()
    }

    override fun getConstants(): Map<String, Any> {
        val isEmulator = Build.FINGERPRINT.startsWith("generic") ||
            Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("google_sdk") ||
            Build.MODEL.contains("Emulator") ||
            Build.MODEL.contains("Android SDK built for") ||
            Build.HARDWARE.contains("ranchu") ||
            Build.HARDWARE.contains("goldfish")

        // diagnosticRequested is copied at the moment this map is built, so later changes to the
        // flag do not show up in it.
        return mapOf(
            "hideGoogleAuth" to false,
            "versionCode" to 4194380,
            "versionName" to "3.0.75",
            "diagnosticRequested" to diagnosticRequested,
            "isEmulator" to isEmulator,
            "isTablet" to isTabletDisplay(),
            "isFoldable" to context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE),
        )
    }
}
