// Stand-in for PdfBox-Android's PDActionFactory.createAction (outside code), handing on to Apache PDFBox's.
package C5

import org.apache.pdfbox.pdmodel.interactive.action.PDActionFactory
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI

object i_2 {
    fun i(dictionary: U5.d_2?) = when (val a = PDActionFactory.createAction(dictionary?.r)) {
        null -> null
        is PDActionGoTo -> l6.c_2(a)
        is PDActionURI -> l6.d_2(a)
        else -> l6.a_2(a)
    }
}
