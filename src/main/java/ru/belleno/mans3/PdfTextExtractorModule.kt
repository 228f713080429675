package ru.belleno.mans3

import android.util.Log
import app.annotations.ModuleSpec
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import java.io.File
import java.io.IOException
import java.io.StringWriter
import kotlin.text.Regex
import org.apache.pdfbox.cos.COSArray
import org.apache.pdfbox.cos.COSDictionary
import org.apache.pdfbox.cos.COSName
import org.apache.pdfbox.cos.COSNumber
import org.apache.pdfbox.cos.COSString
import org.apache.pdfbox.io.IOUtils
import org.apache.pdfbox.io.MemoryUsageSetting
import org.apache.pdfbox.io.RandomAccessBufferedFileInputStream
import org.apache.pdfbox.io.ScratchFile
import org.apache.pdfbox.pdfparser.PDFParser
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageTree
import org.apache.pdfbox.pdmodel.common.COSArrayList
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.interactive.action.PDActionFactory
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem
import org.apache.pdfbox.text.PDFTextStripper
import pdf.ContentsItem
import pdf.NavigationLink
import pdf.PageTextExtractor
import pdf.TextLayerTooLargeException

@ModuleSpec(name = PdfTextExtractorModule.NAME)
class PdfTextExtractorModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String = NAME

  @ReactMethod
  fun extractText(filePath: String, promise: Promise) {
    // The bridge call returns at once and the work runs on its own thread, so the promise is
    // settled from that thread and concurrent calls each load their own document.
    Thread { extractTextImpl(filePath, promise) }.start()
  }

  @ReactMethod
  fun extractNavigation(filePath: String, promise: Promise) {
    Thread { extractNavigationImpl(filePath, promise) }.start()
  }

  private fun extractTextImpl(filePath: String, promise: Promise) {
    var document: PDDocument? = null
    try {
      val path = filePath.removePrefix("file://")
      val file = File(path)
      if (!file.exists()) {
        promise.reject("PDF_NOT_FOUND", "PDF file not found: $path")
        return
      }
      io.sentry.config.a_2.a = reactContext.applicationContext.applicationContext.assets
      document = loadDocument(file)
      val pages = WritableNativeArray()
      // The count comes from the page tree's Count entry with a default of 0, so a missing entry
      // passes the limit check and totalPages reports 0.
      val pageCount = document.documentCatalog.pages.cosObject.getInt(COSName.COUNT, null, 0)
      if (pageCount > MAX_TEXT_EXTRACTION_PAGES) {
        promise.reject("PDF_TEXT_TOO_LARGE", "PDF has too many pages for text search on this device")
        return
      }

      // Entries are numbered from 1 in list order, so the first extracted string is reported as
      // page 1.
      val pageTexts = PageTextExtractor().extractPages(document)
      for ((index, text) in pageTexts.withIndex()) {
        val pageMap = WritableNativeMap()
        pageMap.putInt("page", index + 1)
        pageMap.putString("text", text)
        pages.pushMap(pageMap)
      }

      val result = WritableNativeMap()
      result.putInt("totalPages", pageCount)
      result.putArray("pages", pages)
      promise.resolve(result)
    } catch (e: TextLayerTooLargeException) {
      promise.reject("PDF_TEXT_TOO_LARGE", "PDF text layer is too large for text search on this device")
    } catch (e: OutOfMemoryError) {
      // Memory is requested back before rejecting, since the failed load or extraction may have
      // left large buffers reachable only until this frame exits.
      System.gc()
      promise.reject("PDF_OUT_OF_MEMORY", "PDF is too large or complex to process on this device", e)
    } catch (e: Exception) {
      promise.reject("PDF_TEXT_EXTRACTION_FAILED", e.message, e)
    } finally {
      // A failure while closing is swallowed so it cannot replace the result or rejection already
      // sent.
      try {
        document?.close()
      } catch (e: Exception) {
      }
    }
  }

  private fun extractNavigationImpl(filePath: String, promise: Promise) {
    var document: PDDocument? = null
    try {
      val path = filePath.removePrefix("file://")
      val file = File(path)
      if (!file.exists()) {
        promise.reject("PDF_NOT_FOUND", "PDF file not found: $path")
        return
      }

      io.sentry.config.a_2.a = reactContext.applicationContext.applicationContext.assets
      document = loadDocument(file)
      val links = extractLinks(document)
      val typedContents = extractOutlineContents(document)
      // Printed contents parsing runs only when the outline yields no usable entry, and it reuses
      // the links collected just above.
      val contents = if (typedContents.isEmpty()) {
        extractPrintedContents(document, links)
      } else {
        typedContents
      }
      val result = WritableNativeMap()
      result.putArray("links", links.toLinksArray())
      result.putArray("contents", contents.toContentsArray())
      promise.resolve(result)
    } catch (e: OutOfMemoryError) {
      System.gc()
      promise.reject("PDF_OUT_OF_MEMORY", "PDF is too large or complex to process on this device", e)
    } catch (e: Exception) {
      promise.reject("PDF_NAVIGATION_EXTRACTION_FAILED", e.message, e)
    } finally {
      try {
        document?.close()
      } catch (e: Exception) {
      }
    }
  }

  @Throws(IOException::class)
  private fun loadDocument(file: File): PDDocument {
    // At most 8 MiB of parser buffers stay in memory. Anything beyond that spills to temporary
    // files in the app cache directory.
    val bufferManager = MemoryUsageSetting.setupMixed(PDFBOX_MAIN_MEMORY_BYTES)
    bufferManager.setTempDir(reactContext.cacheDir)
    val source = RandomAccessBufferedFileInputStream(file)
    // On any failure while parsing, random is released and the rethrow reaches the outer catch,
    // which also releases source.
    try {
      val random = ScratchFile(bufferManager)
      try {
        val parser = PDFParser(source, random)
        parser.parse()
        return parser.pdDocument
      } catch (e: Throwable) {
        IOUtils.closeQuietly(random)
        throw e
      }
    } catch (e: Throwable) {
      IOUtils.closeQuietly(source)
      throw e
    }
  }

  /**
   * Walks pages in order and keeps link annotations whose rectangle is valid and that carry either
   * a non-blank URI or a resolvable target page, stopping at MAX_LINKS.
   */
  private fun extractLinks(document: PDDocument): MutableList<NavigationLink> {
    val links = mutableListOf<NavigationLink>()
    val pageTree = document.documentCatalog.pages
    // Pages past MAX_NAVIGATION_PAGES are never scanned, so a 1500-page file yields links only
    // from pages 1 to 1000.
    val pageCount = minOf(pageTree.cosObject.getInt(COSName.COUNT, null, 0), MAX_NAVIGATION_PAGES)

    for (i in 0 until pageCount) {
      val pageNumber = i + 1
      val pdPage = pageTree.get(i)
      // Uses the crop box and falls back to the media box when it is null. Both width and height
      // come from this box.
      val box = pdPage.cropBox ?: pdPage.mediaBox
      val pageWidth = (box.upperRightX - box.lowerLeftX).toDouble()
      val pageHeight = (box.upperRightY - box.lowerLeftY).toDouble()

      val annotationsBase = pdPage.cosObject.getDictionaryObject(COSName.ANNOTS)
      // When Annots is an array, null elements are dropped and each remaining element is wrapped
      // as a typed annotation so the link check below can use instanceof.
      val annotations = if (annotationsBase !is COSArray) {
        COSArrayList<PDAnnotation>(pdPage.cosObject, COSName.ANNOTS)
      } else {
        val items = ArrayList<PDAnnotation>()
        for (index in 0 until annotationsBase.size()) {
          val element = annotationsBase.getObject(index)
          if (element != null) {
            items.add(PDAnnotation.createAnnotation(element))
          }
        }
        COSArrayList(items, annotationsBase)
      }

      for (annotation in annotations) {
        if (annotation !is PDAnnotationLink) continue

        val annotationDictionary = annotation.cosObject
        // Only an array of exactly four COSNumber elements is accepted. Anything else is logged
        // and the annotation skipped.
        val rectArray = annotationDictionary.getDictionaryObject(COSName.RECT) as COSArray?
        val rect = if (rectArray == null) {
          null
        } else if (rectArray.size() == 4 &&
          rectArray.getObject(0) is COSNumber &&
          rectArray.getObject(1) is COSNumber &&
          rectArray.getObject(2) is COSNumber &&
          rectArray.getObject(3) is COSNumber
        ) {
          PDRectangle(rectArray)
        } else {
          Log.w("PdfBox-Android", "$rectArray is not a rectangle array, returning null")
          null
        }
        if (rect == null) continue

        // Only a dictionary under A becomes an action. Any other value leaves action null, so the
        // title is empty and the target comes from Dest.
        val actionBase = annotationDictionary.getDictionaryObject(COSName.A)
        val action = if (actionBase is COSDictionary) PDActionFactory.createAction(actionBase) else null

        val title = (
          if (action is PDActionURI) {
            val actionDictionary = action.cosObject
            val contents = actionDictionary.getDictionaryObject(COSName.URI)
            if (contents is COSString) {
              when {
                // Strings starting with a UTF-16 byte-order mark (FE FF or FF FE) go through
                // getString. All others are decoded from raw bytes as UTF-8.
                contents.bytes.size >= 2 &&
                  (contents.bytes[0].toInt() and 0xFF) == 0xFE &&
                  (contents.bytes[1].toInt() and 0xFF) == 0xFF ->
                  actionDictionary.getString(COSName.URI)
                contents.bytes.size >= 2 &&
                  (contents.bytes[0].toInt() and 0xFF) == 0xFF &&
                  (contents.bytes[1].toInt() and 0xFF) == 0xFE ->
                  actionDictionary.getString(COSName.URI)
                else -> String(contents.bytes, Charsets.UTF_8)
              }
            } else {
              null
            }
          } else {
            null
          }
          )
          ?: ""

        // A GoTo action's destination wins. Without one, the annotation's own Dest entry is used.
        val page = resolveDestinationPage(
          document,
          if (action is PDActionGoTo) action.destination else PDDestination.create(annotationDictionary.getDictionaryObject(COSName.DEST))
        )

        // A link with a URI but no internal target is kept with targetPage 0, and one with a
        // target but no URI is kept with an empty uri.
        if (title.isBlank() && page <= 0) continue
        links.add(
          NavigationLink(
            sourcePage = pageNumber,
            targetPage = page,
            uri = title,
            left = normalizeX(rect.lowerLeftX, box),
            bottom = normalizeY(rect.lowerLeftY, box),
            right = normalizeX(rect.upperRightX, box),
            top = normalizeY(rect.upperRightY, box),
            pageWidth = pageWidth,
            pageHeight = pageHeight
          )
        )
        // The limit counts links across all pages, so extraction can end part-way through a page.
        if (links.size >= MAX_LINKS) return links
      }
    }

    return links
  }

  private fun extractOutlineContents(document: PDDocument): List<ContentsItem> {
    val root = document.documentCatalog.cosObject
    val outline = (root.getDictionaryObject(COSName.OUTLINES) as? COSDictionary)?.let { dictionary ->
      val typedOutline = PDDocumentOutline(dictionary)
      // The Type entry is written into the in-memory outline dictionary before walking it. Nothing
      // here saves the document.
      typedOutline.cosObject.setName(COSName.TYPE, COSName.OUTLINES.name)
      typedOutline
    } ?: return emptyList()

    val contents = mutableListOf<ContentsItem>()
    appendOutlineItems(document, outline.firstChild, 0, contents)
    return contents
  }

  @Throws(TextLayerTooLargeException::class)
  private fun extractPrintedContents(document: PDDocument, links: List<NavigationLink>): List<ContentsItem> {
    // Only pages holding at least MIN_CONTENT_LINKS internal links count as contents pages. A page
    // with four links to other pages is ignored.
    val pageLinks = links
      .asSequence()
      .filter { it.targetPage > 0 }
      .groupBy { it.sourcePage }
      .filterValues { it.size >= MIN_CONTENT_LINKS }

    if (pageLinks.isEmpty()) return emptyList()

    val contents = mutableListOf<ContentsItem>()
    val stripper = PDFTextStripper()
    var processedPages = 0
    for ((pageIndex, pageNavigationLinks) in pageLinks.toSortedMap()) {
      // Start and end are both the link's source page, so the stripper extracts exactly that one
      // 1-based page.
      stripper.startPage = pageIndex
      stripper.endPage = pageIndex
      val writer = StringWriter()
      stripper.writeText(document, writer)
      // Links are ordered by descending top so they pair, first to first, with text lines read
      // from the top of the page down.
      contents += parsePrintedContentsPage(
        text = writer.toString(),
        links = pageNavigationLinks.sortedByDescending { it.top }
      )
      processedPages += 1
      // At most MAX_PRINTED_CONTENT_PAGES candidate pages are stripped, even if more qualify.
      if (contents.size >= MAX_CONTENTS || processedPages >= MAX_PRINTED_CONTENT_PAGES) break
    }

    // Entries repeated across pages with the same title and page collapse to the first one, and
    // the total is capped again after merging.
    return contents
      .asSequence()
      .distinctBy { "${it.title}:${it.page}" }
      .take(MAX_CONTENTS)
      .toList()
  }

  /**
   * Turns one page of stripped text into level-0 entries. The nth line matching TOC_LINE_PATTERN
   * takes its page from the nth link, or from its printed number when that link is missing or
   * unresolved.
   */
  private fun parsePrintedContentsPage(text: String, links: List<NavigationLink>): List<ContentsItem> {
    val contents = mutableListOf<ContentsItem>()
    val pendingTitleParts = mutableListOf<String>()
    var entryStarted = false
    var navigationIndex = 0

    for (row in text.lineSequence()) {
      val line = row
        .replace('\u00A0', ' ')
        .trim()

      // Lines holding only a number, such as a page footer, are skipped before matching.
      if (line.isEmpty() || PAGE_NUMBER_ONLY.matches(line)) continue

      val match = TOC_LINE_PATTERN.find(line)
      if (match == null) {
        // Lines before the first matching entry are ignored. After it, lines longer than two
        // characters once cleaned are held as leading title parts for the next matching line.
        if (!entryStarted) continue
        val titlePart = cleanContentsTitle(line)
        if (titlePart.length > 2) {
          pendingTitleParts += titlePart
        }
        continue
      }

      // For "Introduction ..... 7" the groups are "Introduction" and "7". If the first link
      // targets page 9, the entry is Introduction on page 9, otherwise page 7.
      entryStarted = true
      val pageSpecificTitle = cleanContentsTitle(match.groupValues[1])
      val title = cleanContentsTitle((pendingTitleParts + pageSpecificTitle).joinToString(" "))
      pendingTitleParts.clear()

      val printedPage = match.groupValues[2].toIntOrNull() ?: 0
      // The link index advances on every matching line, even when the entry is dropped for an
      // empty title, keeping lines and links paired by position.
      val targetPage = links.getOrNull(navigationIndex)?.targetPage ?: 0
      navigationIndex += 1
      val page = if (targetPage > 0) targetPage else printedPage
      if (title.isNotEmpty() && page > 0) {
        contents.add(ContentsItem(title = title, page = page, level = 0))
        if (contents.size >= MAX_CONTENTS) {
          return contents
        }
      }
    }

    return contents
  }

  /**
   * Leader characters become spaces and runs of whitespace collapse. Section numbers are affected
   * too: "1.2 Scope" becomes "1 2 Scope".
   */
  private fun cleanContentsTitle(value: String): String =
    value
      .replace(Regex("""[\.\u2024\u2026\u00B7\u2022]+"""), " ")
      .replace(Regex("""\s+"""), " ")
      .trim()

  /**
   * Depth-first, parent before children, with level growing by one per nesting. For A with
   * children A1 and A2 followed by B, the levels are 0, 1, 1, 0. An item skipped for an empty
   * title or page still has its children visited.
   */
  private fun appendOutlineItems(
    document: PDDocument,
    start: PDOutlineItem?,
    level: Int,
    contents: MutableList<ContentsItem>
  ) {
    var item = start
    while (item != null && contents.size < MAX_CONTENTS) {
      val title = item.cosObject.getString(COSName.TITLE)?.trim() ?: ""
      val page = resolveOutlinePage(document, item)
      if (title.isNotEmpty() && page > 0) {
        contents.add(ContentsItem(title, page, level))
        if (contents.size >= MAX_CONTENTS) return
      }
      // Recursion happens only when the item has a First dictionary, and the shared list size
      // stops every level once MAX_CONTENTS is reached.
      if (item.cosObject.getCOSDictionary(COSName.FIRST) != null && contents.size < MAX_CONTENTS) {
        appendOutlineItems(document, item.firstChild, level + 1, contents)
      }
      if (contents.size >= MAX_CONTENTS) return
      item = item.nextSibling
    }
  }

  /**
   * Tries the item's own destination lookup, then a GoTo action, then the item's destination
   * through resolveDestinationPage. If the first lookup finds a page outside the page tree, its 0
   * is returned without trying the others.
   */
  private fun resolveOutlinePage(document: PDDocument, item: PDOutlineItem): Int {
    try {
      val page = item.findDestinationPage(document)
      if (page != null) {
        return pageIndex(document, page)
      }
    } catch (e: Exception) {
    }
    // A non-dictionary A entry throws on the cast and ends as 0.
    return try {
      val action = PDActionFactory.createAction(item.cosObject.getDictionaryObject(COSName.A) as COSDictionary?)
      if (action is PDActionGoTo) {
        val page = resolveDestinationPage(document, action.destination)
        if (page > 0) {
          return page
        }
      }
      resolveDestinationPage(document, item.destination)
    } catch (e: Exception) {
      0
    }
  }

  /**
   * Returns a 1-based page number or 0, trying in turn the document's page tree, the tree reached
   * by walking up parent links, a second walk that requires a Pages root, and finally a raw
   * number.
   */
  private fun resolveDestinationPage(document: PDDocument, action: PDDestination?): Int {
    // A named destination is looked up through the document. A failed lookup or any other
    // action type returns 0 at once.
    val destination = when (action) {
      is PDPageDestination -> action
      is PDNamedDestination -> try {
        document.documentCatalog.findNamedDestinationPage(action)
      } catch (e: Exception) {
        null
      }
      else -> null
    } ?: return 0

    val destinationArray = destination.cosObject
    var destinationPage: PDPage? = null
    // A destination whose first element is a page dictionary is looked up directly in the
    // document's page tree.
    if (destinationArray.size() > 0) {
      val firstElement = destinationArray.getObject(0)
      if (firstElement is COSDictionary) {
        destinationPage = PDPage(firstElement)
      }
    }
    if (destinationPage != null) {
      val page = pageIndex(document, destinationPage)
      if (page > 0) return page
    }

    // A COSNumber first element is taken as a 0-based index, so 0 gives page 1 and 4 gives page 5.
    val retrievedPage = safePageNumber {
      val array = destination.cosObject
      val firstElement = if (array.size() > 0) array.getObject(0) else null
      when (firstElement) {
        is COSNumber -> firstElement.intValue()
        is COSDictionary -> {
          // Walk up to the root of the page tree
          var dictionary: COSDictionary = firstElement
          while (true) {
            // A parent that is not a COSDictionary throws ClassCastException here, which
            // safePageNumber turns into 0.
            val parent = dictionary.getDictionaryObject(COSName.PARENT, COSName.P) ?: break
            dictionary = parent as COSDictionary
          }
          // When the topmost dictionary's type is Page, it is wrapped in a new dictionary whose
          // only kid is itself, with Count set to 1, so the search below has a single-element
          // tree.
          if (COSName.PAGE == dictionary.getCOSName(COSName.TYPE)) {
            val kids = COSArray().apply { add(dictionary) }
            dictionary = COSDictionary().apply {
              setItem(COSName.KIDS, kids)
              setInt(COSName.COUNT, 1)
            }
          }
          // safePageNumber adds 1 to this 0-based index, so a page not found (-1) gives 0.
          PDPageTree(dictionary).indexOf(PDPage(firstElement))
        }
        else -> -1
      }
    }
    // Zero means the first strategy failed, so the next one runs.
    if (retrievedPage > 0) return retrievedPage

    // Unlike the loop above, this walk stops quietly at a non-dictionary parent instead of
    // throwing.
    val treePage = safePageNumber {
      val array = destination.cosObject
      val firstElement = if (array.size() > 0) array.getObject(0) else null
      when (firstElement) {
        is COSNumber -> firstElement.intValue()
        is COSDictionary -> {
          var dictionary: COSDictionary = firstElement
          while (true) {
            val next = dictionary.getDictionaryObject(COSName.PARENT, COSName.P) as? COSDictionary ?: break
            dictionary = next
          }
          // This strategy only runs when the topmost dictionary has Kids and a type of Pages.
          // Otherwise it yields -1, which becomes 0.
          if (dictionary.containsKey(COSName.KIDS) && COSName.PAGES == dictionary.getItem(COSName.TYPE)) {
            if (COSName.PAGE == dictionary.getCOSName(COSName.TYPE)) {
              val kids = COSArray().apply { add(dictionary) }
              dictionary = COSDictionary().apply {
                setItem(COSName.KIDS, kids)
                setInt(COSName.COUNT, 1)
              }
            }
            PDPageTree(dictionary).indexOf(PDPage(firstElement))
          } else {
            -1
          }
        }
        else -> -1
      }
    }
    if (treePage > 0) return treePage

    // The last fallback uses only a numeric first element. Any other value gives -1 and so 0.
    return safePageNumber {
      val array = destination.cosObject
      val firstElement = if (array.size() > 0) array.getObject(0) else null
      (firstElement as? COSNumber)?.intValue() ?: -1
    }
  }

  /**
   * Converts the 0-based tree index to a page number. A page not in the tree (-1) gives 0.
   */
  private fun pageIndex(document: PDDocument, destination: PDPage): Int {
    val pageTree = document.documentCatalog.pages
    return pageTree.indexOf(destination)
      .takeIf { it >= 0 }
      ?.plus(1)
      ?: 0
  }

  /**
   * Offset from the box's left edge, clamped to [0, width]. With a lower-left x of 10 and an
   * upper-right x of 610, 5 gives 0, 110 gives 100, and 700 gives 600.
   */
  private fun normalizeX(value: Float, box: PDRectangle): Double =
    minOf((box.upperRightX - box.lowerLeftX).toDouble(), maxOf(0f, value - box.lowerLeftX).toDouble())

  /**
   * Same clamping as normalizeX on the vertical axis: with a lower-left y of 20 and an upper-right
   * y of 820, 10 gives 0 and 420 gives 400.
   */
  private fun normalizeY(value: Float, box: PDRectangle): Double =
    minOf((box.upperRightY - box.lowerLeftY).toDouble(), maxOf(0f, value - box.lowerLeftY).toDouble())

  /**
   * Adds 1 and maps anything below 0 to 0, so 0 always means unresolved, and exceptions also give
   * 0. For example, a page index of 4 gives 5, and -1 gives 0.
   */
  private fun safePageNumber(action: () -> Int): Int =
    try {
      (action.invoke() + 1).takeIf { it >= 0 } ?: 0
    } catch (e: Exception) {
      0
    }

  /**
   * The "page" key carries the link's source page and "rect" holds offsets already clamped to the
   * crop or media box.
   */
  private fun List<NavigationLink>.toLinksArray(): WritableNativeArray {
    val links = WritableNativeArray()
    for (item in this) {
      val rect = WritableNativeMap().apply {
        putDouble("left", item.left)
        putDouble("bottom", item.bottom)
        putDouble("right", item.right)
        putDouble("top", item.top)
      }
      val link = WritableNativeMap()
      link.putInt("page", item.sourcePage)
      link.putInt("targetPage", item.targetPage)
      link.putString("uri", item.uri)
      link.putMap("rect", rect)
      link.putDouble("pageWidth", item.pageWidth)
      link.putDouble("pageHeight", item.pageHeight)
      links.pushMap(link)
    }
    return links
  }

  /**
   * Each entry becomes a map with title, page and level, and list order is kept.
   */
  private fun List<ContentsItem>.toContentsArray(): WritableNativeArray {
    val contents = WritableNativeArray()
    for (item in this) {
      val map = WritableNativeMap()
      map.putString("title", item.title)
      map.putInt("page", item.page)
      map.putInt("level", item.level)
      contents.pushMap(map)
    }
    return contents
  }

  companion object {
    const val NAME = "PdfTextExtractor"
    /**
     * Main memory limit passed to setupMixed in loadDocument: 8 MiB.
     */
    private const val PDFBOX_MAIN_MEMORY_BYTES = 8L * 1024L * 1024L
    private const val MAX_LINKS = 5000
    private const val MAX_CONTENTS = 1000
    private const val MIN_CONTENT_LINKS = 5
    private const val MAX_PRINTED_CONTENT_PAGES = 8
    private const val MAX_TEXT_EXTRACTION_PAGES = 500
    private const val MAX_NAVIGATION_PAGES = 1_000
    private const val MAX_TOTAL_TEXT_CHARS = 2_000_000
    private const val MAX_PAGE_TEXT_CHARS = 200_000
    /**
     * The title is matched lazily, so the separator run (spaces, dots, ellipses, middle dots or
     * bullets) and a 1 to 4 digit number must end the line. "Chapter 2 Results 15" gives "Chapter
     * 2 Results" and 15.
     */
    private val TOC_LINE_PATTERN = Regex("""^(.+?)[\s\.\u2024\u2026\u00B7\u2022]+(\d{1,4})$""")
    private val PAGE_NUMBER_ONLY = Regex("""^\d{1,4}$""")
  }
}
