// Stand-in for PdfBox-Android's COS object model (outside code): wrappers around Apache PDFBox's COS objects.
package U5

import org.apache.pdfbox.cos.*

/** COSBase: holds the real object; equality and text are the real object's. */
open class b_2(@JvmField val o: COSBase) {
    override fun equals(other: Any?) = other is b_2 && other.o == o
    override fun hashCode() = o.hashCode()
    override fun toString() = o.toString()

    companion object {
        /** Wraps a real object (indirect ones resolved) in the wrapper of its kind. */
        fun w(x: COSBase?): b_2? = when (val b = if (x is COSObject) x.getObject() else x) {
            null -> null
            is COSArray -> a_2(b)
            is COSDictionary -> d_2(b)
            is COSName -> j_2(b)
            is COSNumber -> l_2(b)
            is COSString -> q_2(b)
            else -> b_2(b)
        }
    }
}

/** COSArray. */
class a_2(@JvmField val r: COSArray = COSArray()) : b_2(r) {
    val a: List<COSBase> get() = r.toList()
    fun B0(i: Int) = w(r.getObject(i))
    fun r0(x: b_2) = r.add(x.o)
}

/** COSDictionary. */
class d_2(@JvmField val r: COSDictionary = COSDictionary()) : b_2(r) {
    val a: Map<j_2, b_2?> get() = r.entrySet().associate { j_2(it.key) to w(it.value) }
    fun B0(k: j_2) = r.getCOSDictionary(k.r)?.let { d_2(it) }
    fun C0(k: j_2) = r.getCOSName(k.r)?.let { j_2(it) }
    fun D0(k: j_2) = w(r.getDictionaryObject(k.r))
    fun E0(k: j_2, k2: j_2) = w(r.getDictionaryObject(k.r, k2.r))
    fun I0(k: j_2, k2: j_2?, d: Int) = r.getInt(k.r, k2?.r, d)
    fun J0(k: j_2) = w(r.getItem(k.r))
    fun M0(k: j_2): String? = r.getString(k.r)
    fun P0(k: j_2, v: Int) = r.setInt(k.r, v)
    fun Q0(k: j_2, v: b_2) = r.setItem(k.r, v.o)
    fun S0(k: j_2, v: String) = r.setName(k.r, v)
}

/** COSName; `a` is the name. */
class j_2(@JvmField val r: COSName) : b_2(r) {
    val a: String get() = r.name

    companion object {
        val e = j_2(COSName.A)
        val l = j_2(COSName.ANNOTS)
        val n0 = j_2(COSName.COUNT)
        val E0 = j_2(COSName.DEST)
        val Z0 = j_2(COSName.FIRST)
        val I1 = j_2(COSName.KIDS)
        val k2 = j_2(COSName.NEXT)
        val x2 = j_2(COSName.OUTLINES)
        val z2 = j_2(COSName.P)
        val A2 = j_2(COSName.PAGE)
        val B2 = j_2(COSName.PAGES)
        val D2 = j_2(COSName.PARENT)
        val O2 = j_2(COSName.RECT)
        val r3 = j_2(COSName.TITLE)
        val y3 = j_2(COSName.TYPE)
        val E3 = j_2(COSName.URI)
    }
}

/** COSNumber. */
class l_2(@JvmField val r: COSNumber) : b_2(r) {
    fun w0() = r.intValue()
}

/** COSString; `a` is its bytes. */
class q_2(@JvmField val r: COSString) : b_2(r) {
    val a: ByteArray get() = r.bytes
}
