package pdf

import java.io.IOException
import java.io.StringWriter

/** The text layer is larger than text search on the device allows. */
class TextLayerTooLargeException(message: String) : IOException(message)

/** The text of each page, in page order ("" for a page without text). */
class PageTextExtractor {
    @Throws(TextLayerTooLargeException::class)
    fun extractPages(document: Y5.b_2): List<String> {
        val stripper = q6.e_2()
        var total = 0
        return (1..document.b().i().a.I0(U5.j_2.n0, null, 0)).map { page ->
            stripper.v = page
            stripper.w = page
            val text = StringWriter().also { stripper.u(document, it) }.toString()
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
