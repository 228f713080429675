package font

import android.graphics.Typeface

/** Hears that a font has been loaded. */
interface TypefaceCallback {
    fun onTypefaceChanged(typeface: Typeface)
}
