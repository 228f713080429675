// Stand-in for PdfBox-Android's actions (outside code): wrappers around Apache PDFBox's.
package l6

import org.apache.pdfbox.pdmodel.interactive.action.PDAction
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI

/** PDAction: [a] is its dictionary. */
open class a_2(@JvmField val r: PDAction) {
    val a get() = U5.d_2(r.cosObject)
}

/** PDActionGoTo: a() is its destination. */
class c_2(private val g: PDActionGoTo) : a_2(g) {
    fun a() = n6.a_2.w(g.destination)
}

/** PDActionURI. */
class d_2(r: PDActionURI) : a_2(r)
