/*
 * Abstracts opening a PDF document with Pdfium from some source.
 */
package pdf

import android.content.Context
import io.legere.pdfiumandroid.PdfDocument
import io.legere.pdfiumandroid.PdfiumCore
import java.io.IOException

/** Where a PDF document comes from. */
interface PdfSource {
    /**
     * The password may be null, and a failure to open is reported as an IOException.
     */
    @Throws(IOException::class)
    fun createDocument(context: Context, core: PdfiumCore, password: String?): PdfDocument
}
