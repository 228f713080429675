package tracking

import android.util.Log

/** The host's state log: "method" or "method: detail", in order. */
class StateTracker {
    val entries: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    fun enterState(method: String, detail: String?) {
        val entry = if (detail == null) method else "$method: $detail"
        entries += entry
        Log.d("ReactHost", entry)
    }
}
