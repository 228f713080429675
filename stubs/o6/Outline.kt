// Stand-in for PdfBox-Android's document outline (outside code): wrappers around Apache PDFBox's.
package o6

import org.apache.pdfbox.cos.COSDictionary
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode

/** PDOutlineNode: I() is its dictionary, b(key) the item under that key. */
open class c_2(@JvmField val r: PDOutlineNode) {
    fun I() = U5.d_2(r.cosObject)
    fun b(key: U5.j_2) = (r.cosObject.getDictionaryObject(key.r) as? COSDictionary)?.let { b_2(PDOutlineItem(it)) }
}

/** PDDocumentOutline. */
class a_2(dictionary: U5.d_2) : c_2(PDDocumentOutline(dictionary.r))

/** PDOutlineItem: c(doc) finds its page, d() is its destination. */
class b_2(private val item: PDOutlineItem) : c_2(item) {
    fun c(document: Y5.b_2) = item.findDestinationPage(document.r)?.let { Y5.e_2(it) }
    fun d() = n6.a_2.w(item.destination)
}
