// Stand-in for PdfBox-Android's PDFParser (outside code), handing on to Apache PDFBox's.
package X5

import org.apache.pdfbox.pdfparser.PDFParser

class e_2(source: W5.c_2, scratch: W5.g) : PDFParser(source, scratch) {
    fun I() = parse()
    fun C() = Y5.b_2(pdDocument)
}
