package props

import toolbar.PropWrapper
import toolbar.SetValue

object PropReader {
    /** The value a prop was set to, or null when it was cleared. */
    fun read(w: PropWrapper): Any? = (w as? SetValue)?.value
}
