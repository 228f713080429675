// Stand-in for PdfBox-Android's common types (outside code), handing on to Apache PDFBox's.
package Z5

import org.apache.pdfbox.pdmodel.common.COSArrayList
import org.apache.pdfbox.pdmodel.common.PDRectangle

/** PDRectangle. */
class g(@JvmField val r: PDRectangle) {
    constructor(array: U5.a_2) : this(PDRectangle(array.r))

    fun a() = r.lowerLeftX
    fun b() = r.lowerLeftY
    fun c() = r.upperRightX
    fun d() = r.upperRightY
}

/** COSArrayList: [b] is the list. */
class a_2<E>(@JvmField val b: COSArrayList<E>) {
    constructor(key: U5.j_2, dictionary: U5.d_2) : this(COSArrayList<E>(dictionary.r, key.r))
    constructor(items: List<E>, array: U5.a_2) : this(COSArrayList(items, array.r))
}
