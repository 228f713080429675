// Stand-in for PdfBox-Android's destinations (outside code): wrappers around Apache PDFBox's.
package n6

import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination

/** PDDestination. */
open class a_2(@JvmField val r: PDDestination) {
    companion object {
        fun a(base: U5.b_2?) = w(PDDestination.create(base?.o))

        /** Wraps a real destination in the wrapper of its kind. */
        fun w(d: PDDestination?) = when (d) {
            null -> null
            is PDPageDestination -> c_2(d)
            is PDNamedDestination -> b_2(d)
            else -> a_2(d)
        }
    }
}

/** PDNamedDestination. */
class b_2(@JvmField val n: PDNamedDestination) : a_2(n)

/** PDPageDestination: [a] is its array. */
class c_2(@JvmField val p: PDPageDestination) : a_2(p) {
    val a get() = U5.a_2(p.cosObject)
}
