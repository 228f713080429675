package ru.belleno.mans3

import C5.i_2
import U5.d_2
import U5.j_2
import U5.q_2
import Y5.b_2
import Z5.g
import android.util.Log
import app.annotations.ModuleSpec as a_2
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
import pdf.ContentsItem
import pdf.NavigationLink
import pdf.PageTextExtractor
import pdf.TextLayerTooLargeException

@a_2(name = PdfTextExtractorModule.NAME)
class PdfTextExtractorModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String = NAME

  @ReactMethod
  fun extractText(filePath: String, promise: Promise) {
    // Runs on a new thread per call so the bridge thread is not blocked. The promise is settled
    // from that thread.
    Thread { extractTextImpl(filePath, promise) }.start()
  }

  @ReactMethod
  fun extractNavigation(filePath: String, promise: Promise) {
    Thread { extractNavigationImpl(filePath, promise) }.start()
  }

  private fun extractTextImpl(filePath: String, promise: Promise) {
    var document: b_2? = null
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
      val pageCount = document.b().i().a.I0(j_2.n0, null, 0)
      // Checked before any text is extracted, so documents over 500 pages are rejected cheaply.
      if (pageCount > MAX_TEXT_EXTRACTION_PAGES) {
        promise.reject("PDF_TEXT_TOO_LARGE", "PDF has too many pages for text search on this device")
        return
      }

      val pageTexts = PageTextExtractor().extractPages(document)
      for ((index, text) in pageTexts.withIndex()) {
        val pageMap = WritableNativeMap()
        // Page numbers sent to JavaScript are 1-based.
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
      System.gc()
      promise.reject("PDF_OUT_OF_MEMORY", "PDF is too large or complex to process on this device", e)
    } catch (e: Exception) {
      promise.reject("PDF_TEXT_EXTRACTION_FAILED", e.message, e)
    } finally {
      try {
        document?.close()
      } catch (e: Exception) {
      }
    }
  }

  private fun extractNavigationImpl(filePath: String, promise: Promise) {
    var document: b_2? = null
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
      // The printed contents page is parsed only when the outline gives no entries.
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
  private fun loadDocument(file: File): b_2 {
    val bufferManager = W5.a_2(true, PDFBOX_MAIN_MEMORY_BYTES)
    bufferManager.e = reactContext.cacheDir
    val source = W5.c_2(file)
    // On any failure while parsing, random is released and the rethrow reaches the outer catch,
    // which also releases source.
    try {
      val random = W5.g(bufferManager)
      // PDFBOX_MAIN_MEMORY_BYTES is 8 * 1024 * 1024 = 8,388,608 bytes.
      try {
        val parser = X5.e_2(source, random)
        parser.I()
        return parser.C()
      } catch (e: Throwable) {
        com.facebook.imagepipeline.nativecode.b_2.f(random)
        throw e
      }
    } catch (e: Throwable) {
      com.facebook.imagepipeline.nativecode.b_2.f(source)
      throw e
    }
  }

  private fun extractLinks(document: b_2): MutableList<NavigationLink> {
    val links = mutableListOf<NavigationLink>()
    val catalog = document.b().i()
    // Pages past MAX_NAVIGATION_PAGES (1000) are never scanned for links.
    val pageCount = minOf(document.b().i().a.I0(j_2.n0, null, 0), MAX_NAVIGATION_PAGES)

    for (i in 0 until pageCount) {
      val pageNumber = i + 1
      val pdPage = catalog.c(pageNumber, catalog.a, 0)
      Y5.h.g(pdPage)
      // Uses e() and falls back to f() when it is null. Both width and height come from this box.
      val box = Y5.e_2(pdPage, catalog.b?.e).let { it.e() ?: it.f() }
      val pageWidth = (box.c() - box.a()).toDouble()
      val pageHeight = (box.d() - box.b()).toDouble()

      val annotationsBase = pdPage.D0(j_2.l)
      val annotations = if (annotationsBase !is U5.a_2) {
        Z5.a_2<m6.a_2>(j_2.l, pdPage)
      } else {
        val items = ArrayList<m6.a_2>()
        for (index in 0 until annotationsBase.a.size) {
          val element = annotationsBase.B0(index)
          if (element != null) {
            items.add(m6.a_2.a(element))
          }
        }
        Z5.a_2(items, annotationsBase)
      }

      for (annotation in annotations.b) {
        if (annotation !is m6.c_2) continue

        val annotationDictionary = annotation.a
        // Only an array of exactly four U5.l_2 elements is accepted. Anything else is logged and
        // the annotation skipped.
        val rectArray = annotationDictionary.D0(j_2.O2) as U5.a_2?
        val rect = if (rectArray == null) {
          null
        } else if (rectArray.a.size == 4 &&
          rectArray.B0(0) is U5.l_2 &&
          rectArray.B0(1) is U5.l_2 &&
          rectArray.B0(2) is U5.l_2 &&
          rectArray.B0(3) is U5.l_2
        ) {
          g(rectArray)
        } else {
          Log.w("PdfBox-Android", "$rectArray is not a rectangle array, returning null")
          null
        }
        if (rect == null) continue

        val actionBase = annotationDictionary.D0(j_2.e)
        val action = if (actionBase is d_2) i_2.i(actionBase) else null

        val title = (
          if (action is l6.d_2) {
            val actionDictionary = action.a
            val contents = actionDictionary.D0(j_2.E3)
            if (contents is q_2) {
              when {
                // Strings starting with a UTF-16 byte-order mark (FE FF or FF FE) go through M0.
                // All others are decoded from raw bytes with r6.a_2.f.
                contents.a.size >= 2 &&
                  (contents.a[0].toInt() and 0xFF) == 0xFE &&
                  (contents.a[1].toInt() and 0xFF) == 0xFF ->
                  actionDictionary.M0(j_2.E3)
                contents.a.size >= 2 &&
                  (contents.a[0].toInt() and 0xFF) == 0xFF &&
                  (contents.a[1].toInt() and 0xFF) == 0xFE ->
                  actionDictionary.M0(j_2.E3)
                else -> String(contents.a, r6.a_2.f)
              }
            } else {
              null
            }
          } else {
            null
          }
          )
          ?: ""

        val page = resolveDestinationPage(
          document,
          if (action is l6.c_2) action.a() else n6.a_2.a(annotationDictionary.D0(j_2.E0))
        )

        // A link is kept if it has either a non-blank uri or a resolved target page.
        if (title.isBlank() && page <= 0) continue
        links.add(
          NavigationLink(
            sourcePage = pageNumber,
            targetPage = page,
            uri = title,
            left = normalizeX(rect.a(), box),
            bottom = normalizeY(rect.b(), box),
            right = normalizeX(rect.c(), box),
            top = normalizeY(rect.d(), box),
            pageWidth = pageWidth,
            pageHeight = pageHeight
          )
        )
        // Returns as soon as MAX_LINKS (5000) is reached, even mid-page.
        if (links.size >= MAX_LINKS) return links
      }
    }

    return links
  }

  private fun extractOutlineContents(document: b_2): List<ContentsItem> {
    // A non-d_2 root throws here, and extractNavigationImpl rejects with
    // PDF_NAVIGATION_EXTRACTION_FAILED.
    val root = document.b().b as d_2
    val outline = (root.D0(j_2.x2) as? d_2)?.let { dictionary ->
      val typedOutline = o6.a_2(dictionary)
      typedOutline.I().S0(j_2.y3, j_2.x2.a)
      typedOutline
    } ?: return emptyList()

    val contents = mutableListOf<ContentsItem>()
    appendOutlineItems(document, outline.b(j_2.Z0), 0, contents)
    return contents
  }

  @Throws(TextLayerTooLargeException::class)
  private fun extractPrintedContents(document: b_2, links: List<NavigationLink>): List<ContentsItem> {
    // Only pages with at least MIN_CONTENT_LINKS (5) links to a positive target are treated as
    // printed contents pages.
    val pageLinks = links
      .asSequence()
      .filter { it.targetPage > 0 }
      .groupBy { it.sourcePage }
      .filterValues { it.size >= MIN_CONTENT_LINKS }

    if (pageLinks.isEmpty()) return emptyList()

    val contents = mutableListOf<ContentsItem>()
    val stripper = q6.e_2()
    var processedPages = 0
    for ((pageIndex, pageNavigationLinks) in pageLinks.toSortedMap()) {
      // Setting both bounds to the same 1-based source page limits the stripper to that single
      // page.
      stripper.v = pageIndex
      stripper.w = pageIndex
      val writer = StringWriter()
      stripper.u(document, writer)
      contents += parsePrintedContentsPage(
        text = writer.toString(),
        links = pageNavigationLinks.sortedByDescending { it.top }
      )
      processedPages += 1
      // Stops after MAX_CONTENTS entries or MAX_PRINTED_CONTENT_PAGES (8) pages, whichever comes
      // first.
      if (contents.size >= MAX_CONTENTS || processedPages >= MAX_PRINTED_CONTENT_PAGES) break
    }

    return contents
      .asSequence()
      .distinctBy { "${it.title}:${it.page}" }
      .take(MAX_CONTENTS)
      .toList()
  }

  private fun parsePrintedContentsPage(text: String, links: List<NavigationLink>): List<ContentsItem> {
    val contents = mutableListOf<ContentsItem>()
    val pendingTitleParts = mutableListOf<String>()
    var entryStarted = false
    var navigationIndex = 0

    for (row in text.lineSequence()) {
      val line = row
        .replace('\u00A0', ' ')
        .trim()

      if (line.isEmpty() || PAGE_NUMBER_ONLY.matches(line)) continue

      val match = TOC_LINE_PATTERN.find(line)
      if (match == null) {
        // Unmatched lines before the first entry are ignored. Later ones longer than 2 characters
        // are prepended to the next entry's title.
        if (!entryStarted) continue
        val titlePart = cleanContentsTitle(line)
        if (titlePart.length > 2) {
          pendingTitleParts += titlePart
        }
        continue
      }

      entryStarted = true
      val pageSpecificTitle = cleanContentsTitle(match.groupValues[1])
      val title = cleanContentsTitle((pendingTitleParts + pageSpecificTitle).joinToString(" "))
      pendingTitleParts.clear()

      val printedPage = match.groupValues[2].toIntOrNull() ?: 0
      // Pairs the nth matched line with the nth link in top-down order. A link's target wins over
      // the printed number. The index advances even when the entry is dropped.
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
   * Leader dots, ellipses and bullets become spaces, and whitespace runs collapse. "Intro . . . "
   * becomes "Intro".
   */
  private fun cleanContentsTitle(value: String): String =
    value
      .replace(Regex("""[\.\u2024\u2026\u00B7\u2022]+"""), " ")
      .replace(Regex("""\s+"""), " ")
      .trim()

  private fun appendOutlineItems(
    document: b_2,
    start: o6.b_2?,
    level: Int,
    contents: MutableList<ContentsItem>
  ) {
    var item = start
    // Depth-first: children go in at level + 1 before the next sibling. The limit is re-checked
    // after recursion because a child subtree may fill the list.
    while (item != null && contents.size < MAX_CONTENTS) {
      val title = item.I().M0(j_2.r3)?.trim() ?: ""
      val page = resolveOutlinePage(document, item)
      if (title.isNotEmpty() && page > 0) {
        contents.add(ContentsItem(title, page, level))
        if (contents.size >= MAX_CONTENTS) return
      }
      if (item.I().B0(j_2.Z0) != null && contents.size < MAX_CONTENTS) {
        appendOutlineItems(document, item.b(j_2.Z0), level + 1, contents)
      }
      if (contents.size >= MAX_CONTENTS) return
      item = item.b(j_2.k2)
    }
  }

  private fun resolveOutlinePage(document: b_2, item: o6.b_2): Int {
    // The direct page lookup comes first. Its exceptions are ignored so the action and then the
    // destination can still be tried.
    try {
      val page = item.c(document)
      if (page != null) {
        return pageIndex(document, page)
      }
    } catch (e: Exception) {
    }
    return try {
      val action = i_2.i(item.I().D0(j_2.e) as d_2?)
      if (action is l6.c_2) {
        val page = resolveDestinationPage(document, action.a())
        if (page > 0) {
          return page
        }
      }
      resolveDestinationPage(document, item.d())
    } catch (e: Exception) {
      0
    }
  }

  private fun resolveDestinationPage(document: b_2, action: n6.a_2?): Int {
    // A U5.n6.b_2 destination is looked up through the document. A failed lookup or any other
    // action type returns 0 at once.
    val destination = when (action) {
      is n6.c_2 -> action
      is n6.b_2 -> try {
        document.b().e(action)
      } catch (e: Exception) {
        null
      }
      else -> null
    } ?: return 0

    val destinationArray = destination.a
    var destinationPage: Y5.e_2? = null
    // Four strategies run in order, each tried only when the earlier ones gave no positive page.
    // Numeric first elements are read as 0-based and shifted by safePageNumber.
    if (destinationArray.a.size > 0) {
      val firstElement = destinationArray.B0(0)
      if (firstElement is d_2) {
        destinationPage = Y5.e_2(firstElement)
      }
    }
    if (destinationPage != null) {
      val page = pageIndex(document, destinationPage)
      if (page > 0) return page
    }

    val retrievedPage = safePageNumber {
      val array = destination.a
      val firstElement = if (array.a.size > 0) array.B0(0) else null
      when (firstElement) {
        is U5.l_2 -> firstElement.w0()
        is d_2 -> {
          // Walk up to the root of the page tree
          var dictionary: d_2 = firstElement
          while (true) {
            // A parent that is not d_2 throws ClassCastException here, which safePageNumber turns
            // into 0.
            val parent = dictionary.E0(j_2.D2, j_2.z2) ?: break
            dictionary = parent as d_2
          }
          // When the topmost dictionary's y3 equals A2, it is wrapped in a new dictionary whose
          // only I1 element is itself, with n0 set to 1, so the search below has a single-element
          // tree.
          if (j_2.A2 == dictionary.C0(j_2.y3)) {
            val kids = U5.a_2().apply { r0(dictionary) }
            dictionary = d_2().apply {
              Q0(j_2.I1, kids)
              P0(j_2.n0, 1)
            }
          }
          val search = Y5.g(Y5.e_2(firstElement))
          // safePageNumber adds 1 to this 0-based index, so a page not found (-1) gives 0.
          if (Y5.h.a(search, dictionary)) search.b else -1
        }
        else -> -1
      }
    }
    if (retrievedPage > 0) return retrievedPage

    val treePage = safePageNumber {
      val array = destination.a
      val firstElement = if (array.a.size > 0) array.B0(0) else null
      when (firstElement) {
        is U5.l_2 -> firstElement.w0()
        is d_2 -> {
          var dictionary: d_2 = firstElement
          while (true) {
            val next = dictionary.E0(j_2.D2, j_2.z2) as? d_2 ?: break
            dictionary = next
          }
          // This strategy only runs when the topmost dictionary has an I1 key and a y3 of B2.
          // Otherwise it yields -1, which becomes 0.
          if (dictionary.a.containsKey(j_2.I1) && j_2.B2 == dictionary.J0(j_2.y3)) {
            if (j_2.A2 == dictionary.C0(j_2.y3)) {
              val kids = U5.a_2().apply { r0(dictionary) }
              dictionary = d_2().apply {
                Q0(j_2.I1, kids)
                P0(j_2.n0, 1)
              }
            }
            val search = Y5.g(Y5.e_2(firstElement))
            if (Y5.h.a(search, dictionary)) search.b else -1
          } else {
            -1
          }
        }
        else -> -1
      }
    }
    if (treePage > 0) return treePage

    return safePageNumber {
      val array = destination.a
      val firstElement = if (array.a.size > 0) array.B0(0) else null
      (firstElement as? U5.l_2)?.w0() ?: -1
    }
  }

  /**
   * Returns a 1-based page number, or 0 when the page is not in the page tree.
   */
  private fun pageIndex(document: b_2, destination: Y5.e_2): Int {
    val pageTree = document.b().i()
    val search = Y5.g(destination)
    return (if (Y5.h.a(search, pageTree.a)) search.b else -1)
      .takeIf { it >= 0 }
      ?.plus(1)
      ?: 0
  }

  /**
   * Offset from the box's left edge, clamped to [0, width]. With a = 10 and c = 610, 5 gives 0,
   * 110 gives 100, and 700 gives 600.
   */
  private fun normalizeX(value: Float, box: g): Double =
    minOf((box.c() - box.a()).toDouble(), maxOf(0f, value - box.a()).toDouble())

  private fun normalizeY(value: Float, box: g): Double =
    minOf((box.d() - box.b()).toDouble(), maxOf(0f, value - box.b()).toDouble())

  /**
   * Adds 1 and maps anything below 0 to 0, so 0 always means unresolved, and exceptions also give
   * 0. For example, w0() = 4 gives 5, and -1 gives 0.
   */
  private fun safePageNumber(action: () -> Int): Int =
    try {
      (action.invoke() + 1).takeIf { it >= 0 } ?: 0
    } catch (e: Exception) {
      0
    }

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
      // "page" carries the source page, and "targetPage" the destination.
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
     * Matches a line ending in a separator run and 1-4 digits. "Intro ..... 12" gives title
     * "Intro" and page 12. Any line ending in a short number, such as "Section 2", also matches.
     */
    private val TOC_LINE_PATTERN = Regex("""^(.+?)[\s\.\u2024\u2026\u00B7\u2022]+(\d{1,4})$""")
    private val PAGE_NUMBER_ONLY = Regex("""^\d{1,4}$""")
  }
}
