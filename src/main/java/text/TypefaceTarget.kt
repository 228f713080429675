package text

import android.graphics.Typeface

/** Text that takes a new typeface ([updateTypeface] is true when it changed) and is then re-measured. */
interface TypefaceTarget {
    fun updateTypeface(t: Typeface): Boolean

    fun refresh(force: Boolean)
}
