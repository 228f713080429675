// Stand-in for PdfBox-Android's PDFTextStripper (outside code), handing on to Apache PDFBox's.
package q6

import java.io.Writer
import org.apache.pdfbox.text.PDFTextStripper

/** [v] and [w] are the 1-based first and last page; u() writes their text. */
class e_2 : PDFTextStripper() {
    var v: Int
        get() = startPage
        set(value) { startPage = value }
    var w: Int
        get() = endPage
        set(value) { endPage = value }

    fun u(document: Y5.b_2, writer: Writer) = writeText(document.r, writer)
}
