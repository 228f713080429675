package g4

import android.content.Context
import android.media.MediaRecorder

/** MediaRecorder bound to a context (Android 12 and later). */
object MediaRecorderCompat {
    fun create(context: Context) = MediaRecorder(context)
}
