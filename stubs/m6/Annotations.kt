// Stand-in for PdfBox-Android's annotations (outside code): wrappers around Apache PDFBox's.
package m6

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink

/** PDAnnotation: [a] is its dictionary. */
open class a_2(@JvmField val r: PDAnnotation) {
    val a get() = U5.d_2(r.cosObject)

    companion object {
        fun a(base: U5.b_2): a_2 = PDAnnotation.createAnnotation(base.o).let { if (it is PDAnnotationLink) c_2(it) else a_2(it) }
    }
}

/** PDAnnotationLink. */
class c_2(r: PDAnnotationLink) : a_2(r)
