package pdf

import java.io.IOException
import java.io.StringWriter
import org.apache.pdfbox.cos.COSName
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.text.PDFTextStripper

/** The text layer is larger than text search on the device allows. */
class TextLayerTooLargeException(message: String) : IOException(message)

/** The text of each page, in page order ("" for a page without text). */
class PageTextExtractor {
    @Throws(TextLayerTooLargeException::class)
    fun extractPages(document: PDDocument): List<String> {
        val stripper = PDFTextStripper()
        var total = 0
        return (1..document.documentCatalog.pages.cosObject.getInt(COSName.COUNT, null, 0)).map { page ->
            stripper.startPage = page
            stripper.endPage = page
            val text = StringWriter().also { stripper.writeText(document, it) }.toString()
            total += text.length
            if (text.length > MAX_PAGE_CHARS) throw TextLayerTooLargeException("Page $page has ${text.length} characters")
            if (total > MAX_TOTAL_CHARS) throw TextLayerTooLargeException("Text passes $MAX_TOTAL_CHARS characters at page $page")
            text
        }
    }

    private companion object {
        const val MAX_PAGE_CHARS = 200_000
        const val MAX_TOTAL_CHARS = 2_000_000
    }
}
