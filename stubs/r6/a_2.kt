// Stand-in for PdfBox-Android's Charsets (outside code).
package r6

object a_2 {
    @JvmField val f = Charsets.UTF_8
}
