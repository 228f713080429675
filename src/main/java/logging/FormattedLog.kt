package logging

import android.util.Log

/** Warnings written with a format string. */
object FormattedLog {
    @JvmStatic
    fun write(tag: String, format: String, vararg args: Any?) {
        Log.w(tag, String.format(format, *args))
    }
}
