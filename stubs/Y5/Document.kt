// Stand-in for PdfBox-Android's document model (outside code): wrappers around Apache PDFBox's.
package Y5

import U5.d_2
import org.apache.pdfbox.cos.COSName
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDDocumentCatalog
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageTree
import org.apache.pdfbox.pdmodel.ResourceCache
import java.io.Closeable

/** PDDocument. */
class b_2(@JvmField val r: PDDocument) : Closeable {
    val e: ResourceCache? get() = r.resourceCache
    fun b() = c_2(r.documentCatalog, this)
    override fun close() = r.close()
}

/** PDDocumentCatalog: [b] is its dictionary. */
class c_2(private val r: PDDocumentCatalog, private val doc: b_2) {
    val b = d_2(r.cosObject)
    fun i() = h(d_2(r.pages.cosObject), doc)
    fun e(name: n6.b_2) = r.findNamedDestinationPage(name.n)?.let { n6.c_2(it) }
}

/** PDPageTree: [a] is its root, [b] its document. */
class h(@JvmField val a: d_2, @JvmField val b: b_2?) {
    /** The [n]th (1-based) page under [node], [seen] pages being before it. */
    fun c(n: Int, node: d_2, seen: Int) = d_2(PDPageTree(node.r).get(n - seen - 1).cosObject)

    companion object {
        /** A page without /Type gets /Page; another type is an error. */
        fun g(page: d_2) {
            val type = page.r.getCOSName(COSName.TYPE)
            if (type == null) page.r.setItem(COSName.TYPE, COSName.PAGE)
            else check(type == COSName.PAGE) { "Expected 'Page' but found $type" }
        }

        /** Looks for the page of [s] under [node], setting its 0-based index. */
        fun a(s: g, node: d_2): Boolean {
            s.b = PDPageTree(node.r).indexOf(s.page.r)
            return s.b >= 0
        }
    }
}

/** The page tree's search context: [b] is the found 0-based index, -1 until found. */
class g(@JvmField val page: e_2) {
    @JvmField var b = -1
}

/** PDPage. */
class e_2(@JvmField val r: PDPage) {
    constructor(dictionary: d_2, @Suppress("UNUSED_PARAMETER") cache: ResourceCache? = null) : this(PDPage(dictionary.r))

    fun e(): Z5.g? = r.cropBox?.let { Z5.g(it) }
    fun f() = Z5.g(r.mediaBox)
}
