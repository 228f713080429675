package pdf

/** A link annotation on [sourcePage]: a web [uri] and/or a 1-based [targetPage], its rectangle relative to the page box. */
data class NavigationLink(
    val sourcePage: Int,
    val targetPage: Int,
    val uri: String,
    val left: Double,
    val bottom: Double,
    val right: Double,
    val top: Double,
    val pageWidth: Double,
    val pageHeight: Double
)

/** A contents entry: [title] on 1-based [page], nested at [level] (0 = top). */
data class ContentsItem(val title: String, val page: Int, val level: Int)
