/*
 * Opens a named section in the platform's system trace for Java and Kotlin callers.
 */
package tracing

import android.os.Trace

object TraceSections {
    @JvmStatic fun begin(name: String) = Trace.beginSection(name)
}
