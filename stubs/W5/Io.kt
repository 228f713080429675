// Stand-in for PdfBox-Android's I/O classes (outside code), handing on to Apache PDFBox's.
package W5

import java.io.File
import org.apache.pdfbox.io.MemoryUsageSetting
import org.apache.pdfbox.io.RandomAccessBufferedFileInputStream
import org.apache.pdfbox.io.ScratchFile

/** MemoryUsageSetting: mixed (or main memory only) with [max] bytes in memory; [e] is the temp dir. */
class a_2(private val mixed: Boolean, private val max: Long) {
    var e: File? = null

    fun setting(): MemoryUsageSetting =
        (if (mixed) MemoryUsageSetting.setupMixed(max) else MemoryUsageSetting.setupMainMemoryOnly(max)).setTempDir(e)
}

/** RandomAccessBufferedFileInputStream. */
class c_2(file: File) : RandomAccessBufferedFileInputStream(file)

/** ScratchFile. */
class g(setting: a_2) : ScratchFile(setting.setting())
