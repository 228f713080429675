/*
 * Builds small PDFs with PDFBox in a temporary folder and checks what the PdfTextExtractor native
 * module returns for them: per-page text, error codes, link annotations with target pages and
 * rectangles, and a contents list taken from the outline or, without one, from a printed contents
 * page. The module is fetched lazily from a freshly set-up MainActivity. Each call blocks until
 * its promise settles or the wait runs out.
 */
package ru.belleno.mans3

import app.reacthost.HostHolder
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import java.io.File
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary
import org.apache.pdfbox.pdmodel.PDDestinationNameTreeNode
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.interactive.action.PDAction
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PdfTextExtractorTest {
    @get:Rule val tmp = TemporaryFolder()
    /**
     * Lazy, so the activity is set up on first use inside a test; the host is cleared first, as in
     * ModulesTest.
     */
    private val module by lazy {
        HostHolder.reactHost = null
        Robolectric.buildActivity(MainActivity::class.java).setup()
        HostHolder.reactHost!!.c()!!.getNativeModule("PdfTextExtractor") as PdfTextExtractorModule
    }

    /**
     * true calls extractText and false calls extractNavigation; a false result from await fails
     * the test instead of reading an open promise.
     */
    private fun call(text: Boolean, path: String) = Promise().also {
        if (text) module.extractText(path, it) else module.extractNavigation(path, it)
        assertTrue(it.await(60_000))
    }

    /**
     * Letter pages measure 612 by 792 points, the size links report; build runs before save, and
     * the path is returned.
     */
    private fun pdf(name: String, pages: Int, build: PDDocument.() -> Unit = {}) = File(tmp.root, name).also { f ->
        PDDocument().use { d -> repeat(pages) { d.addPage(PDPage(PDRectangle.LETTER)) }; d.build(); d.save(f) }
    }.path

    /**
     * This constructor overwrites the page's content, so write is called at most once per page;
     * each line is its own text block at x 72.
     */
    private fun PDDocument.write(page: Int, vararg lines: Pair<Float, String>) = PDPageContentStream(this, getPage(page)).use { s ->
        for ((y, t) in lines) { s.beginText(); s.setFont(PDType1Font.HELVETICA, 12f); s.newLineAtOffset(72f, y); s.showText(t); s.endText() }
    }

    private fun PDDocument.fit(page: Int) = PDPageFitDestination().also { it.page = getPage(page) }

    /**
     * PDRectangle takes x, y, width and height: 100,700,200,20 is reported as left 100, bottom
     * 700, right 300, top 720.
     */
    private fun PDDocument.link(page: Int, x: Float, y: Float, w: Float, h: Float, a: PDAction? = null, d: PDDestination? = null) =
        getPage(page).annotations.add(PDAnnotationLink().also { it.rectangle = PDRectangle(x, y, w, h); it.action = a; it.destination = d })

    private fun PDDocument.goTo(page: Int) = PDActionGoTo().also { it.destination = fit(page) }

    private fun list(r: Any?, key: String, f: (ReadableMap) -> Any?) =
        (r as ReadableMap).getArray(key)!!.toArrayList().map { f(it as ReadableMap) }

    private fun contents(r: Any?) = list(r, "contents") { "${it.getString("title")}/${it.getInt("page")}/${it.getInt("level")}" }

    @Test fun extractText() {
        val path = pdf("text.pdf", 3) {
            write(0, 720f to "Hello manual page one", 700f to "Filter cleaning steps")
            write(1, 720f to "Second page: error codes E1 E2")
        }
        val r = call(true, "file://$path").value as ReadableMap
        assertEquals(3, r.getInt("totalPages"))
        // Pages are numbered from 1, each line ends with a newline, and the empty third page gives
        // empty text.
        assertEquals(listOf("1:Hello manual page one\nFilter cleaning steps\n", "2:Second page: error codes E1 E2\n", "3:"),
            list(r, "pages") { "${it.getInt("page")}:${it.getString("text")}" })
    }

    @Test fun errors() {
        val missing = File(tmp.root, "missing.pdf").path
        val notPdf = File(tmp.root, "x.pdf").apply { writeText("not a pdf") }.path
        // 501 pages are too many; the dense page, 2100 lines of 100 characters, holds too much
        // text.
        val big = pdf("big.pdf", 501)
        val dense = pdf("dense.pdf", 1) {
            PDPageContentStream(this, getPage(0)).use { s ->
                s.beginText(); s.setFont(PDType1Font.HELVETICA, 1f); s.setLeading(0.35f); s.newLineAtOffset(5f, 830f)
                repeat(2100) { s.showText("abcdefghij".repeat(10)); s.newLine() }
                s.endText()
            }
        }
        val eof = "Error: End-of-File, expected line at offset 9"
        assertEquals(listOf("PDF_NOT_FOUND: PDF file not found: $missing", "PDF_NOT_FOUND: PDF file not found: $missing",
            "PDF_TEXT_TOO_LARGE: PDF has too many pages for text search on this device",
            "PDF_TEXT_TOO_LARGE: PDF text layer is too large for text search on this device",
            "PDF_TEXT_EXTRACTION_FAILED: $eof", "PDF_NAVIGATION_EXTRACTION_FAILED: $eof"),
            listOf(call(true, "file://$missing"), call(false, missing), call(true, big), call(true, dense), call(true, notPdf),
                call(false, notPdf)).map { "${it.code}: ${it.message}" })
    }

    @Test fun extractNavigation() {
        val path = pdf("nav.pdf", 4) {
            // The named destination ch2 points at page index 2.
            documentCatalog.names = PDDocumentNameDictionary(documentCatalog).also {
                it.dests = PDDestinationNameTreeNode().also { t -> t.names = mapOf("ch2" to fit(2)) }
            }
            link(0, 100f, 700f, 200f, 20f, PDActionURI().also { it.uri = "https://example.com/manual" })
            link(0, 100f, 650f, 100f, 20f, goTo(2))
            // The x range -50 to 650 is clipped to the page, 0 to 612.
            link(0, -50f, 600f, 700f, 20f, d = fit(3))
            link(1, 72f, 72f, 50f, 10f, d = PDNamedDestination("ch2"))
            // A blank URI link produces no entry.
            link(1, 72f, 100f, 50f, 10f, PDActionURI().also { it.uri = "   " })
            // pageNumber 1 is an index, so the target is page 2.
            link(2, 10f, 10f, 10f, 10f, d = PDPageFitDestination().also { it.pageNumber = 1 })
            // A page outside the document's tree still yields an entry, with target page 1.
            link(3, 10f, 10f, 10f, 10f, d = PDPageFitDestination().also { it.page = PDPage() }) // a page outside the tree
            val outline = PDDocumentOutline().also { documentCatalog.documentOutline = it }
            fun item(t: String, d: PDDestination?, parent: PDOutlineNode = outline) =
                PDOutlineItem().also { it.title = t; it.destination = d; parent.addLast(it) }
            // Titles are trimmed; the child has no destination, so its GoTo action gives page 2 at
            // level 1, listed after its parent.
            item("1.1 Warnings", null, item("  Chapter 1 Safety ", fit(0))).action = goTo(1)
            item("Chapter 2 Use", PDNamedDestination("ch2"))
            // An item with neither destination nor action is left out.
            item("No target", null)
            item("Chapter 3 Care", fit(3))
        }
        val r = call(false, path).value
        // Targets are 1-based, so goTo(2) gives 3; non-URI links have an empty uri, hence the two
        // spaces.
        assertEquals(listOf("1>0 https://example.com/manual 100,700,300,720 612x792", "1>3  100,650,200,670 612x792",
            "1>4  0,600,612,620 612x792", "2>3  72,72,122,82 612x792", "3>2  10,10,20,20 612x792",
            "4>1  10,10,20,20 612x792"),
            list(r, "links") {
                val q = it.getMap("rect")!!
                "${it.getInt("page")}>${it.getInt("targetPage")} ${it.getString("uri")} " +
                    listOf("left", "bottom", "right", "top").joinToString(",") { k -> "%.0f".format(q.getDouble(k)) } +
                    " %.0fx%.0f".format(it.getDouble("pageWidth"), it.getDouble("pageHeight"))
            })
        assertEquals(listOf("Chapter 1 Safety/1/0", "1.1 Warnings/2/1", "Chapter 2 Use/3/0", "Chapter 3 Care/4/0"), contents(r))
    }

    @Test fun printedContentsWithoutOutline() {
        val titles = listOf("Introduction", "Safety instructions", "Installation", "Operation", "Maintenance")
        fun toc(outline: Boolean) = contents(call(false, pdf("toc$outline.pdf", 7) {
            // A printed contents page: five lines from y 740 down to 620, with leader dots and
            // printed numbers 2 to 6.
            write(0, 780f to "Contents", *Array(5) { 740f - 30 * it to "${titles[it]} .......... ${it + 2}" }, 40f to "1")
            // Links are added bottom-up; the last line's link goes to index 6 (page 7) though 6 is
            // printed, and the expected Maintenance/7 shows that the link target wins.
            for (i in 4 downTo 0) link(0, 72f, 736f - 30 * i, 300f, 16f, goTo(if (i == 4) 6 else i + 1))
            // A link on another page is not taken as a contents entry.
            link(1, 72f, 700f, 100f, 16f, goTo(3))
            if (outline) documentCatalog.documentOutline = PDDocumentOutline().also { o ->
                o.addLast(PDOutlineItem().also { it.title = "Start"; it.destination = fit(0) })
            }
        }).value)
        assertEquals(listOf("Introduction/2/0", "Safety instructions/3/0", "Installation/4/0", "Operation/5/0", "Maintenance/7/0"),
            toc(false))
        assertEquals(listOf("Start/1/0"), toc(true)) // an outline wins over the printed page
    }
}
