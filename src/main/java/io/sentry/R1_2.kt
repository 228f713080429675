/*
 * Adapts one wrapped object, held in wrapped, to many unrelated interfaces; each method casts that
 * object to the type it needs, so calling a method on an instance built around another type fails
 * with ClassCastException. The main paths are building a tree of maps and lists on an ArrayDeque
 * stack from serializer calls, writing ASN.1 tag, length and content octets to a
 * ByteArrayOutputStream, and reading line bounds and colors from a text Layout. Smaller paths
 * cover child geometry, bitmap tracking, PDF loading, menu callbacks and stack-frame building. The
 * companion object turns a nested menu config into toolbar items, ids, groups and tints, and
 * parses size and duration strings.
 */
package io.sentry

import actionbar.ActionPresenter
import actionbar.PopupCallback
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Layout
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import asn1.DerEncoder
import asn1.DlEncoder
import asn1.Element
import asn1.PrimitiveElement
import com.google.android.material.appbar.MaterialToolbar
import compat.MenuItemApi26
import compat.TintableMenuItem
import font.TypefaceCallback
import io.legere.pdfiumandroid.PdfDocument
import io.legere.pdfiumandroid.PdfiumCore
import logging.FormattedLog
import menu.MenuCallback
import menu.MenuModel
import menu.SubMenuModel
import pdf.PdfSource
import pool.BoundedPool
import pool.ResourcePool
import props.PropReader
import recycler.BoundsCallback
import recycler.ChildLayoutManager
import recycler.ChildLayoutParams
import reference.LeakReporter
import reference.TrackedReference
import release.ReleaseListener
import resource.Releasable
import text.TypefaceTarget
import time.Timestamps
import toolbar.ClearedValue
import toolbar.MenuAction
import toolbar.MenuConfig
import toolbar.MenuEntry
import toolbar.MenuItemProps
import toolbar.MenuItemSpec
import toolbar.PropWrapper
import toolbar.SetValue
import toolbar.SubMenuEntry
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.InetAddress
import java.net.URI
import java.util.ArrayDeque
import java.util.Calendar
import java.util.Collections
import java.util.Currency
import java.util.Date
import java.util.IdentityHashMap
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicIntegerArray

@Suppress("UNCHECKED_CAST")
class R1_2 : P1_2, io.sentry.android.replay.util.m_2, p1_2, MenuCallback, PopupCallback, BoundsCallback,
    ReleaseListener<Releasable>, LeakReporter, PdfSource, TypefaceCallback, ResourcePool<Bitmap> {

    /**
     * The single backing object for every instance method. Its expected runtime type depends on
     * which interface method is called, and it is set by a constructor or, for getOrCreateUser, on
     * first use.
     */
    @JvmField
    var wrapped: Any? = null

    /**
     * Wraps any caller-supplied object without a type check, so a mismatch only shows up when a
     * later method casts wrapped.
     */
    constructor(o: Any?) {
        this.wrapped = o
    }

    /**
     * Chooses the initial wrapped object from code. 10 gives an insertion-ordered set, 18 gives a
     * set that compares by identity rather than equals, and 16 gives a BoundedPool built with 13.
     * Any other value falls to the default branch.
     */
    constructor(code: Int) {
        when (code) {
            10 -> {
                this.wrapped = LinkedHashSet<Any?>()
            }
            16 -> {
                this.wrapped = BoundedPool(13)
            }
            18 -> {
                this.wrapped = Collections.newSetFromMap(IdentityHashMap<Any?, Boolean>())
            }
            else -> {
                this.wrapped = io.sentry.util.f_2(io.sentry.android.core.M_2(7))
            }
        }
    }

    /**
     * Leaves wrapped null, which getOrCreateUser fills lazily. Every other method casts wrapped
     * and fails while it is still null.
     */
    constructor()

    /**
     * Serializes an arbitrary value through serializeObject and returns this writer so calls can
     * be chained. Like every value write, it needs a pending key or an open list on top of the
     * stack.
     */
    @Throws(IOException::class)
    override fun C(logger: ILogger, o: Any?): p1_2 {
        serializeObject(logger, o)
        return this
    }

    /**
     * A null Boolean is stored as a null entry rather than skipped.
     */
    override fun E(value: Boolean?): p1_2 {
        writeValue(value)
        return this
    }

    /**
     * Pushes a fresh HashMap, then for each String key pushes the key and serializes its value,
     * which pops the key and stores the pair in that map. Keys of other types are skipped together
     * with their values. Finally the map is popped and written as one value into the container
     * beneath. Example: {"a"=1, 2="x"} yields a map holding only a=1.
     */
    fun writeMap(logger: ILogger, map: Map<*, *>) {
        val deque = this.wrapped as ArrayDeque<Any?>
        deque.addLast(HashMap<Any?, Any?>())
        for (key in map.keys) {
            if (key is String) {
                deque.add(key)
                serializeObject(logger, map[key])
            }
        }
        writeValue(deque.removeLast())
    }

    /**
     * When a child exists at i, it is passed to RecyclerView.I and its running animation is
     * cleared before the view is removed. removeViewAt runs even when getChildAt returned null.
     */
    fun removeChildAt(i: Int) {
        val recyclerView = this.wrapped as RecyclerView
        val child = recyclerView.getChildAt(i)
        if (child != null) {
            RecyclerView.I(child)
            child.clearAnimation()
        }
        recyclerView.removeViewAt(i)
    }

    // Writes an identifier octet; tag numbers of 31 and above use the high-tag-number form.
    @Throws(IOException::class)
    fun writeTagVarint(flags: Int, tagNo: Int) {
        // Tags 0 to 30 fit in the low five bits of a single octet; for example, flags 0xA0 with
        // tag 3 writes 0xA3.
        if (tagNo < 31) {
            writeRawByte(flags or tagNo)
            return
        }
        // Digits are filled backwards from the end. The last byte holds the low 7 bits without the
        // continuation bit, each earlier digit carries 0x80, and the byte before them is flags
        // with all five tag bits set. Six slots hold the flags byte plus up to five 7-bit digits
        // of a 32-bit tag. Example: tag 200 gives bs[5]=0x48, bs[4]=0x81 and bs[3]=flags|0x1f, and
        // 3 bytes are written from index 3.
        val bs = ByteArray(6)
        var pos = bs.size - 1
        var v = tagNo
        bs[pos] = (v and 0x7f).toByte()
        while (v > 127) {
            v = v ushr 7
            pos -= 1
            bs[pos] = (v and 0x7f or 0x80).toByte()
        }
        pos -= 1
        bs[pos] = (flags or 0x1f).toByte()
        writeRawBytes(bs, pos, 6 - pos)
    }

    /**
     * Dispatches on the runtime type, and checks run in order, so a value matching several cases
     * takes the first one. Every branch except L0_2 ends in a single value write, which consumes a
     * pending key on the stack. Collections and arrays become lists, maps become maps, and
     * identifier-like types such as UUID, URI and Locale are written via toString.
     */
    @Throws(IOException::class)
    fun serializeObject(logger: ILogger, o: Any?) {
        if (o == null) {
            writeValue(null)
            return
        }
        if (o is Char) {
            writeValue(o.toString())
            return
        }
        if (o is String) {
            writeValue(o)
            return
        }
        if (o is Boolean) {
            writeValue(o)
            return
        }
        // Any Number subtype is stored as the same object, with no conversion between numeric
        // types.
        if (o is Number) {
            writeValue(o)
            return
        }
        // A Date is stored as the text Timestamps.format returns for its epoch milliseconds. If
        // formatting throws, the error is logged and null is written, so the key is still filled.
        if (o is Date) {
            try {
                writeValue(Timestamps.format(o.time))
            } catch (e: Exception) {
                logger.f(t2_2.ERROR, "Error when serializing Date", e)
                writeValue(null)
            }
            return
        }
        if (o is TimeZone) {
            try {
                writeValue(o.id)
            } catch (e: Exception) {
                logger.f(t2_2.ERROR, "Error when serializing TimeZone", e)
                writeValue(null)
            }
            return
        }
        // L0_2 objects drive this writer themselves through serialize, which may open nested maps
        // or lists.
        if (o is L0_2) {
            o.serialize(this, logger)
            return
        }
        if (o is Collection<*>) {
            writeCollection(logger, o)
            return
        }
        // Arrays are viewed as a list with asList and written like a collection, keeping element
        // order.
        if (o.javaClass.isArray) {
            writeCollection(logger, (o as Array<Any?>).asList())
            return
        }
        if (o is Map<*, *>) {
            writeMap(logger, o)
            return
        }
        if (o is Locale) {
            writeValue(o.toString())
            return
        }
        // AtomicIntegerArray and Calendar are first converted by io.sentry.util.d_2 helpers into a
        // collection and a map respectively, then written through the matching path.
        if (o is AtomicIntegerArray) {
            writeCollection(logger, io.sentry.util.d_2.a(o))
            return
        }
        if (o is AtomicBoolean) {
            writeValue(o.get())
            return
        }
        if (o is URI) {
            writeValue(o.toString())
            return
        }
        if (o is InetAddress) {
            writeValue(o.toString())
            return
        }
        if (o is UUID) {
            writeValue(o.toString())
            return
        }
        if (o is Currency) {
            writeValue(o.toString())
            return
        }
        if (o is Calendar) {
            writeMap(logger, io.sentry.util.d_2.c(o))
            return
        }
        // Enum constants are written with toString, so an enum that overrides toString is stored
        // under that text rather than its name.
        if (o.javaClass.isEnum) {
            writeValue(o.toString())
            return
        }
        // Unsupported types are logged and written as null, so a pending key is still consumed.
        logger.k(t2_2.WARNING, "Failed serializing unknown object.", o)
        writeValue(null)
    }

    /**
     * Encodes elements in array order, converting each one to its primitive form before calling
     * encodeTo with this writer and true.
     */
    @Throws(IOException::class)
    fun writeFields(elements: Array<Element>) {
        for (element in elements) {
            element.toPrimitive().encodeTo(this, true)
        }
    }

    @Throws(IOException::class)
    fun writeField(element: PrimitiveElement) {
        element.encodeTo(this, true)
    }

    // Adds a value to the list on top of the stack, or stores it under the pending key in the enclosing map.
    fun writeValue(o: Any?) {
        val deque = this.wrapped as ArrayDeque<Any?>
        val top = deque.peekLast()
        // A list on top means an array is open. The value is appended and the list stays on the
        // stack for further elements.
        if (top is List<*>) {
            (top as MutableList<Any?>).add(o)
            return
        }
        // An empty stack gives a null top and also lands here, so a value cannot be written when
        // no container is open.
        if (top !is String) {
            throw IllegalStateException("Invalid stack state, expected array or string on top")
        }
        // The key is popped and the value is stored in the map directly beneath it. Example: stack
        // [map, "id"] after writing 5 becomes [map] with map["id"]=5. A key sitting over anything
        // other than a map throws.
        val key = deque.removeLast() as String
        val parent = deque.peekLast() ?: throw IllegalStateException("Stack is empty.")
        if (parent !is Map<*, *>) {
            throw IllegalStateException("Stack element is not a Map.")
        }
        (parent as MutableMap<String, Any?>)[key] = o
    }

    /**
     * Both raw writers append straight to the wrapped ByteArrayOutputStream, and every tag, length
     * and marker written in this class goes through them.
     */
    @Throws(IOException::class)
    fun writeRawBytes(bs: ByteArray, offset: Int, length: Int) {
        (this.wrapped as ByteArrayOutputStream).write(bs, offset, length)
    }

    @Throws(IOException::class)
    fun writeRawByte(b: Int) {
        (this.wrapped as ByteArrayOutputStream).write(b)
    }

    /**
     * Pushes an ArrayList and serializes each element into it in iteration order. The list is then
     * popped and written as one value into the container beneath. An empty collection yields an
     * empty list.
     */
    @Throws(IOException::class)
    fun writeCollection(logger: ILogger, collection: Collection<*>) {
        val deque = this.wrapped as ArrayDeque<Any?>
        deque.add(ArrayList<Any?>())
        for (o in collection) {
            serializeObject(logger, o)
        }
        writeValue(deque.removeLast())
    }

    /**
     * Stores the Number unchanged; a null number becomes a null entry.
     */
    override fun x(number: Number?): p1_2 {
        writeValue(number)
        return this
    }

    override fun f(s: String?): p1_2 {
        writeValue(s)
        return this
    }

    /**
     * Removes the bitmap from the tracking set before recycling it. A bitmap that never came from
     * get is still recycled.
     */
    override fun release(value: Bitmap) {
        (this.wrapped as MutableSet<Any?>).remove(value)
        value.recycle()
    }

    /**
     * Creates a 1-pixel-wide RGB_565 bitmap, which uses two bytes per pixel, with a height of half
     * of size rounded up. Its pixel data therefore covers size bytes rounded up to an even count;
     * for example, size 7 gives height 4 and 8 bytes. The set keeps track of each bitmap until
     * release.
     */
    override fun get(size: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(1, Math.ceil(size / 2.0).toInt(), Bitmap.Config.RGB_565)
        (this.wrapped as MutableSet<Any?>).add(bitmap)
        return bitmap
    }

    /**
     * Opens an object by pushing an empty HashMap, which later name and value calls fill. It must
     * be closed with k, which writes the map into the container beneath it.
     */
    override fun m(): p1_2 {
        (this.wrapped as ArrayDeque<Any?>).addLast(HashMap<Any?, Any?>())
        return this
    }

    /**
     * Pushes a key, and the next value write pops it. Two names in a row leave a key on top of a
     * key, so the following value write throws because the element beneath is not a map.
     */
    override fun H(s: String): p1_2 {
        (this.wrapped as ArrayDeque<Any?>).add(s)
        return this
    }

    /**
     * Closes the innermost map or list by popping it and writing it as a value, so it lands under
     * a pending key or in an open list below it.
     */
    override fun k(): p1_2 {
        writeValue((this.wrapped as ArrayDeque<Any?>).removeLast())
        return this
    }

    override fun z(): p1_2 {
        return this
    }

    override fun getChildAt(i: Int): View? {
        return (this.wrapped as ChildLayoutManager).getChildAt(i)
    }

    /**
     * u returns the line count of the wrapped Layout, and r and h return a line's bottom and top
     * in pixels.
     */
    override fun u(): Int {
        return (this.wrapped as Layout).lineCount
    }

    override fun r(i: Int): Int {
        return (this.wrapped as Layout).getLineBottom(i)
    }

    /**
     * When the text is ellipsized into a width narrower than the layout, J reports 0 as the left
     * edge and v reports ellipsizedWidth as the right edge for every line. Example: width 500 with
     * ellipsizedWidth 300 gives 0 and 300. An ellipsizedWidth of 0 falls through to the real line
     * bounds.
     */
    override fun J(i: Int): Float {
        val layout = this.wrapped as Layout
        if (layout.ellipsizedWidth > 0 && layout.ellipsizedWidth < layout.width) {
            return 0.0f
        }
        return layout.getLineLeft(i)
    }

    override fun v(i: Int): Float {
        val layout = this.wrapped as Layout
        if (layout.ellipsizedWidth > 0 && layout.ellipsizedWidth < layout.width) {
            return layout.ellipsizedWidth.toFloat()
        }
        return layout.getLineRight(i)
    }

    override fun h(i: Int): Int {
        return (this.wrapped as Layout).getLineTop(i)
    }

    /**
     * Logs under the Fresco tag a reference finalized without being closed. The entry holds both
     * identity hashes in hex, the class name of the held value or a placeholder when it is null,
     * and the captured stack trace when throwable exists.
     */
    override fun onFinalized(reference: TrackedReference, throwable: Throwable?) {
        val value = reference.get()
        val type = if (value != null) value.javaClass.name else "<value is null>"
        FormattedLog.write(
            "Fresco",
            "Finalized without closing: %x %x (type = %s).\nStack:\n%s",
            System.identityHashCode(this),
            System.identityHashCode(reference),
            type,
            if (throwable == null) "" else Log.getStackTraceString(throwable)
        )
    }

    override fun onClose() {
    }

    /**
     * Reads the wrapped InputStream to its end in 4096-byte chunks, buffering everything in
     * memory, then passes the bytes and the optional password to PdfiumCore.newDocument. A read
     * error propagates as IOException.
     */
    @Throws(IOException::class)
    override fun createDocument(context: Context, core: PdfiumCore, password: String?): PdfDocument {
        val input = this.wrapped as InputStream
        val stream = ByteArrayOutputStream()
        val buffer = ByteArray(4096)
        while (true) {
            val read = input.read(buffer)
            if (read == -1) {
                return core.newDocument(stream.toByteArray(), password)
            }
            stream.write(buffer, 0, read)
        }
    }

    /**
     * Both encoder factories write into the same wrapped stream, so their output interleaves with
     * the raw writes here in call order.
     */
    fun newByteWriter(): DerEncoder {
        return DerEncoder(this.wrapped as ByteArrayOutputStream)
    }

    fun newDefiniteLengthWriter(): DlEncoder {
        return DlEncoder(this.wrapped as ByteArrayOutputStream)
    }

    /**
     * Creates the user object on the first call, when wrapped is null, and returns that same
     * instance afterwards.
     */
    fun getOrCreateUser(): io.sentry.protocol.c_2 {
        if (this.wrapped == null) {
            this.wrapped = io.sentry.protocol.c_2()
        }
        return this.wrapped as io.sentry.protocol.c_2
    }

    /**
     * Frames from io.sentry classes are dropped unless includeSentryFrames is set, except those
     * under io.sentry.samples and io.sentry.mobile. Collection stops at 100 kept frames. Element 0
     * of a Java stack trace is the innermost call, so the innermost frames are kept, and the final
     * reverse puts the outermost call first. Null or empty input returns null, while fully
     * filtered input returns an empty list.
     */
    fun buildFrames(elements: Array<StackTraceElement?>?, includeSentryFrames: Boolean): ArrayList<io.sentry.protocol.A_2>? {
        if (elements != null && elements.isNotEmpty()) {
            val frames = ArrayList<io.sentry.protocol.A_2>()
            for (element in elements) {
                if (element != null) {
                    val className = element.className
                    if (includeSentryFrames || !className.startsWith("io.sentry.") ||
                        className.startsWith("io.sentry.samples.") || className.startsWith("io.sentry.mobile.")
                    ) {
                        val frame = io.sentry.protocol.A_2()
                        val options = this.wrapped as U2_2
                        // The in-app flag comes from the include and exclude prefixes in the
                        // wrapped options, and it is null when neither list matches.
                        frame.k = isInApp(className, options.inAppIncludes, options.inAppExcludes)
                        frame.f = className
                        frame.e = element.methodName
                        frame.d = element.fileName
                        // Negative line numbers, which StackTraceElement uses for unknown or
                        // native locations, leave the line field unset.
                        if (element.lineNumber >= 0) {
                            frame.g = element.lineNumber
                        }
                        frame.m = element.isNativeMethod
                        frames.add(frame)
                        if (frames.size >= 100) {
                            break
                        }
                    }
                }
            }
            Collections.reverse(frames)
            return frames
        }
        return null
    }

    override fun releaseReference(item: Releasable) {
    }

    /**
     * Returns false for the presenter's root menu. For a submenu, it records the submenu's item id
     * as openSubMenuId and lets the callback decide, returning false when no callback is set. Any
     * menu other than the root must be a SubMenuModel, or the cast fails.
     */
    override fun isRightToLeft(menu: MenuModel): Boolean {
        val presenter = this.wrapped as ActionPresenter
        if (menu === presenter.menu) {
            return false
        }
        presenter.openSubMenuId = (menu as SubMenuModel).menuItem.id
        val callback = presenter.callback
        if (callback != null) {
            return callback.isRightToLeft(menu)
        }
        return false
    }

    override fun c(lenient: Boolean) {}

    /**
     * For a submenu, the whole tree is first closed from its root menu with false, and only then
     * is the change forwarded to the callback, if one is set.
     */
    override fun onMenuModeChange(menu: MenuModel, closeAll: Boolean) {
        if (menu is SubMenuModel) {
            menu.parentMenu.getRootMenu().close(false)
        }
        val callback = (this.wrapped as ActionPresenter).callback
        callback?.onMenuModeChange(menu, closeAll)
    }

    override fun t(s: String?) {}

    /**
     * refresh(false) runs only when updateTypeface returns true.
     */
    override fun onTypefaceChanged(typeface: Typeface) {
        val target = this.wrapped as TypefaceTarget
        if (target.updateTypeface(typeface)) {
            target.refresh(false)
        }
    }

    /**
     * Picks the foreground color that spans the most characters. Detached spans with a start or
     * end of -1 are skipped, and on equal lengths the earlier span from getSpans wins because the
     * comparison is strict. The chosen color is forced fully opaque, so 0x00336699 becomes
     * 0xFF336699. Returns null for non-Spanned text or when no color span is attached.
     */
    override fun A(): Int? {
        val layout = this.wrapped as Layout
        if (layout.text !is Spanned) {
            return null
        }
        val spans = (layout.text as Spanned).getSpans(0, layout.text.length, ForegroundColorSpan::class.java)
        var maxLength = Int.MIN_VALUE
        var color: Int? = null
        for (span in spans) {
            val spanStart = (layout.text as Spanned).getSpanStart(span)
            val spanEnd = (layout.text as Spanned).getSpanEnd(span)
            if (spanStart != -1 && spanEnd != -1) {
                val length = spanEnd - spanStart
                if (length > maxLength) {
                    color = span.foregroundColor
                    maxLength = length
                }
            }
        }
        return if (color != null) {
            color or 0xFF000000.toInt()
        } else {
            null
        }
    }

    override fun onRecycle(item: Releasable) {
    }

    override fun onRelease(item: Releasable) {
    }

    override fun j(): String? {
        return null
    }

    /**
     * The scroll bounds are the edges of the padded child area: extent is width minus right
     * padding, and range is the left padding. Example: width 400 with 16 padding on each side
     * gives 384 and 16.
     */
    override fun getScrollExtent(): Int {
        val manager = this.wrapped as ChildLayoutManager
        return manager.width - manager.paddingRight
    }

    override fun getScrollRange(): Int {
        return (this.wrapped as ChildLayoutManager).paddingLeft
    }

    /**
     * View edges include decoration insets and margins, so the left edge subtracts both and the
     * right edge adds both. Example: left 50, inset 4 and margin 8 give 38.
     */
    override fun getViewLeftEdge(view: View): Int {
        val layoutParams = view.layoutParams as ChildLayoutParams
        return view.left - layoutParams.decorInsets.left - layoutParams.leftMargin
    }

    override fun getViewRightEdge(view: View): Int {
        val layoutParams = view.layoutParams as ChildLayoutParams
        return view.right + layoutParams.decorInsets.right + layoutParams.rightMargin
    }

    /**
     * e, b and p store primitive doubles, longs and booleans as boxed values in the current
     * container.
     */
    @Throws(IOException::class)
    override fun e(value: Double): p1_2 {
        writeValue(value)
        return this
    }

    @Throws(IOException::class)
    override fun b(value: Long): p1_2 {
        writeValue(value)
        return this
    }

    @Throws(IOException::class)
    override fun p(value: Boolean): p1_2 {
        writeValue(value)
        return this
    }

    // Writes a definite length: short form below 128, otherwise a count octet followed by the big-endian bytes.
    @Throws(IOException::class)
    fun writeVarint(value: Int) {
        // Values up to 127 take the short form, a single octet; for example, 5 writes 0x05.
        if (value < 128) {
            writeRawByte(value)
            return
        }
        // Bytes are filled backwards from index 4, lowest byte last. Once the remaining value is
        // 0, the content byte count (5 - next) with 0x80 set is placed just before them. Example:
        // 300 writes 0x82 0x01 0x2C, three bytes starting at index 2. A 32-bit value needs at most
        // four bytes plus the count byte.
        var pos = 5
        val bs = ByteArray(5)
        var v = value
        while (true) {
            val next = pos - 1
            bs[next] = v.toByte()
            v = v ushr 8
            if (v == 0) {
                pos -= 2
                bs[pos] = ((5 - next) or 0x80).toByte()
                writeRawBytes(bs, pos, 6 - next)
                return
            }
            pos = next
        }
    }

    @Throws(IOException::class)
    fun writeFieldArray(elements: Array<PrimitiveElement>) {
        for (element in elements) {
            element.encodeTo(this, true)
        }
    }

    /**
     * Writes a constructed value in indefinite-length form. The optional tag comes first, then the
     * 0x80 length octet that marks an indefinite length, then the nested elements, and finally two
     * zero octets as the end-of-contents marker. No length has to be known before the elements are
     * written.
     */
    @Throws(IOException::class)
    fun writeGroupField(tag: Int, withTag: Boolean, elements: Array<Element>) {
        writeOptionalTag(tag, withTag)
        writeRawByte(128)
        writeFields(elements)
        writeRawByte(0)
        writeRawByte(0)
    }

    /**
     * The tag is written as one raw octet, and only when withTag is true; the high-tag-number form
     * is not applied on this path.
     */
    @Throws(IOException::class)
    fun writeOptionalTag(tag: Int, withTag: Boolean) {
        if (withTag) {
            writeRawByte(tag)
        }
    }

    /**
     * Writes the tag, a definite length and the content, so the total is exactly
     * computeFieldSize(bs.size, withTag). Example: 300 bytes with a tag take 1 + 3 + 300 = 304
     * octets.
     */
    @Throws(IOException::class)
    fun writeBytesField(tag: Int, withTag: Boolean, bs: ByteArray) {
        writeOptionalTag(tag, withTag)
        writeVarint(bs.size)
        writeRawBytes(bs, 0, bs.size)
    }

    /**
     * Returns an O1_2 for the outbox directory only when the wrapped object's outbox path is
     * non-null and P1_2.G accepts it. The sender takes the scopes plus the envelope reader,
     * serializer, logger, flush timeout and queue size from options. Otherwise an error is logged
     * and null is returned, with the same message even when a path exists but G rejects it.
     */
    override fun q(scopes: i0_2, options: U2_2): O1_2? {
        io.sentry.util.b_2.t(scopes, "Scopes are required")
        io.sentry.util.b_2.t(options, "SentryOptions is required")
        val outboxPath = (this.wrapped as io.sentry.android.core.n_2).b.outboxPath
        if (outboxPath != null && P1_2.G(outboxPath, options.logger)) {
            val sender = q1_2(
                scopes,
                options.envelopeReader,
                options.serializer,
                options.logger,
                options.flushTimeoutMillis,
                options.maxQueueSize
            )
            return O1_2(options.logger, outboxPath, sender, File(outboxPath))
        }
        options.logger.k(t2_2.ERROR, "No outbox dir path is defined in options.")
        return null
    }

    companion object {

        @JvmStatic
        fun applyItemProperties(toolbar: MaterialToolbar, item: MenuItem, props: MenuItemProps) {
            val title = props.title
            val disabledTint = props.disabledTintColor
            val focusedTint = props.focusedTintColor
            val pressedTint = props.pressedTintColor
            val tint = props.tintColor
            val icon = props.icon
            if (title != null) {
                item.title = PropReader.read(title) as CharSequence?
            }
            val titleCondensed = props.titleCondensed
            if (titleCondensed != null) {
                item.titleCondensed = PropReader.read(titleCondensed) as CharSequence?
            }
            val tooltipText = props.tooltipText
            if (tooltipText != null) {
                val sequence = PropReader.read(tooltipText) as CharSequence?
                if (item is TintableMenuItem) {
                    item.setTooltipText(sequence)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    MenuItemApi26.setTooltipText(item, sequence)
                }
            }
            val contentDescription = props.contentDescription
            if (contentDescription != null) {
                val sequence = PropReader.read(contentDescription) as CharSequence?
                if (item is TintableMenuItem) {
                    item.setContentDescription(sequence)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    MenuItemApi26.setContentDescription(item, sequence)
                }
            }
            val hidden = props.hidden
            if (hidden != null) {
                item.isVisible = !hidden
            }

            val disabled = props.disabled
            if (disabled != null) {
                item.isEnabled = !disabled
            }

            val showAsAction = props.showAsAction

            if (showAsAction != null) {
                // Maps the showAsAction ordinal to MenuItem flags; ordinals 1 and 3 add WITH_TEXT
                // to ALWAYS and IF_ROOM respectively.
                val flags = when (showAsAction.ordinal) {
                    0 -> MenuItem.SHOW_AS_ACTION_ALWAYS
                    1 -> MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_WITH_TEXT
                    2 -> MenuItem.SHOW_AS_ACTION_IF_ROOM
                    3 -> MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_WITH_TEXT
                    4 -> MenuItem.SHOW_AS_ACTION_NEVER
                    else -> throw NoWhenBranchMatchedException()
                }
                item.setShowAsAction(flags)
            }
            val cleared = ClearedValue
            // ClearedValue removes the icon, and SetValue installs its drawable after the b_2.p
            // call with the toolbar. Any other icon value throws.
            if (icon != null) {
                if (icon == cleared) {
                    item.icon = null
                } else {
                    if (icon !is SetValue) {
                        throw NoWhenBranchMatchedException()
                    }
                    val drawable = icon.value as Drawable?
                    item.icon = com.facebook.imagepipeline.nativecode.b_2.p(toolbar, drawable)
                }
            }
            // The tint list is rebuilt whenever any tint or the icon is given, so a new icon gets
            // the current tints applied again. baseColor is the existing list's color for the
            // enabled state, taken only when getColorForStates finds an explicit match.
            if (tint != null || pressedTint != null || focusedTint != null || disabledTint != null || icon != null) {
                val isTintable = item is TintableMenuItem
                val tintList: ColorStateList? = if (item is TintableMenuItem) {
                    item.iconTintList
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    MenuItemApi26.getIconTintList(item)
                } else {
                    null
                }
                val baseColor = if (tintList != null) {
                    getColorForStates(tintList, intArrayOf(android.R.attr.state_enabled))
                } else {
                    null
                }
                // Each of the four colors follows one rule. ClearedValue drops that state,
                // SetValue uses its color, and an absent property keeps what the current list
                // gives for that state. Derived colors equal to baseColor are dropped because the
                // default entry already covers them.
                val activeColor: Int? = if (tint == cleared) {
                    null
                } else if (tint is SetValue) {
                    tint.value as Int?
                } else {
                    if (tint != null) {
                        throw NoWhenBranchMatchedException()
                    }
                    baseColor
                }
                val disabledColor: Int? = if (disabledTint == cleared) {
                    null
                } else if (disabledTint is SetValue) {
                    disabledTint.value as Int?
                } else {
                    if (disabledTint != null) {
                        throw NoWhenBranchMatchedException()
                    }
                    if (tintList != null) {
                        val color = getColorForStates(tintList, intArrayOf(-android.R.attr.state_enabled))
                        if (color != null && baseColor != null && color == baseColor) null else color
                    } else {
                        null
                    }
                }
                val pressedColor: Int? = if (pressedTint == cleared) {
                    null
                } else if (pressedTint is SetValue) {
                    pressedTint.value as Int?
                } else {
                    if (pressedTint != null) {
                        throw NoWhenBranchMatchedException()
                    }
                    if (tintList != null) {
                        val color = getColorForStates(
                            tintList,
                            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed)
                        )
                        if (color != null && baseColor != null && color == baseColor) null else color
                    } else {
                        null
                    }
                }
                val focusedColor: Int? = if (focusedTint == cleared) {
                    null
                } else if (focusedTint is SetValue) {
                    focusedTint.value as Int?
                } else {
                    if (focusedTint != null) {
                        throw NoWhenBranchMatchedException()
                    }
                    if (tintList != null) {
                        val color = getColorForStates(
                            tintList,
                            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_focused)
                        )
                        if (color != null && baseColor != null && color == baseColor) null else color
                    } else {
                        null
                    }
                }
                // States go in most-specific first because ColorStateList uses the first matching
                // entry, and the empty state set goes last as the catch-all. Example: tint red
                // plus an existing pressed blue gives [[pressed] to blue, [] to red].
                val states = ArrayList<IntArray>()
                val colors = ArrayList<Int>()
                if (disabledColor != null) {
                    states.add(intArrayOf(-android.R.attr.state_enabled))
                    colors.add(disabledColor)
                }
                if (pressedColor != null) {
                    states.add(intArrayOf(android.R.attr.state_pressed))
                    colors.add(pressedColor)
                }
                if (focusedColor != null) {
                    states.add(intArrayOf(android.R.attr.state_focused))
                    colors.add(focusedColor)
                }
                if (activeColor != null) {
                    states.add(intArrayOf())
                    colors.add(activeColor)
                }
                // When no color remains, null is passed as the icon tint list.
                val newTintList = if (!states.isEmpty()) {
                    ColorStateList(states.toTypedArray(), colors.toIntArray())
                } else {
                    null
                }
                if (isTintable) {
                    (item as TintableMenuItem).iconTintList = newTintList
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    MenuItemApi26.setIconTintList(item, newTintList)
                }
            }
            // menuTitle applies only to items with a submenu. Its header is cleared and retitled,
            // falling back to the item title when the prop reads as null. Any other item only gets
            // a logged warning.
            val menuTitle = props.menuTitle
            if (menuTitle != null) {
                val subMenu = item.subMenu
                if (subMenu != null) {
                    subMenu.clearHeader()
                    val headerTitle = PropReader.read(menuTitle) as String?
                    subMenu.setHeaderTitle(headerTitle ?: item.title)
                    return
                }
                Log.w("StackHeaderApplicator", "[RNScreens] menuTitle ignored: target is not a submenu.")
            }
        }

        /**
         * Walks the tree depth first, giving each item the next id from nextId before its
         * submenu's items and recording the pair in both maps. Item ids must be unique across all
         * levels; a duplicate throws, and entries added before it stay in the maps. Example: items
         * A then submenu S holding B get ids in the order A, S, B.
         */
        @JvmStatic
        fun assignMenuIds(
            entries: List<MenuEntry>,
            forwardIdMap: LinkedHashMap<String, Int>,
            reverseIdMap: LinkedHashMap<Int, String>,
            nextId: () -> Int
        ) {
            for (entry in entries) {
                if (forwardIdMap.containsKey(entry.item.id)) {
                    throw IllegalArgumentException(
                        "[RNScreens] Duplicate toolbar menu item id: '${entry.item.id}'. Item IDs must be unique across the entire menu."
                    )
                }
                val id = nextId()
                forwardIdMap[entry.item.id] = id
                reverseIdMap[id] = entry.item.id
                if (entry is SubMenuEntry) {
                    assignMenuIds(entry.menu.items, forwardIdMap, reverseIdMap, nextId)
                }
            }
        }

        /**
         * Registers every group of a level before descending into its submenus, so ids follow
         * level order. A group id repeated anywhere in the tree throws.
         */
        @JvmStatic
        fun assignGroupIds(menuConfig: MenuConfig, groupIdMap: LinkedHashMap<String, Int>, nextId: () -> Int) {
            for (group in menuConfig.groups) {
                val groupId = group.id
                if (groupIdMap.containsKey(groupId)) {
                    throw IllegalArgumentException(
                        "[RNScreens] Duplicate toolbar menu group id: '$groupId'. Group IDs must be unique across the entire menu."
                    )
                }
                groupIdMap[groupId] = nextId()
            }
            for (entry in menuConfig.items) {
                if (entry is SubMenuEntry) {
                    assignGroupIds(entry.menu, groupIdMap, nextId)
                }
            }
        }

        /**
         * Fills three lookups for the whole tree: the group of each grouped item, the
         * singleSelection flag of each group and the item ids of each group in menu order. A
         * group's list is created only if absent, so existing lists are appended to. An item may
         * reference only a group declared at its own level; otherwise this throws.
         */
        @JvmStatic
        fun collectGroupMappings(
            menuConfig: MenuConfig,
            groupByItem: LinkedHashMap<String, String>,
            singleSelectionByGroup: LinkedHashMap<String, Boolean>,
            itemsByGroup: LinkedHashMap<String, MutableList<String>>
        ) {
            val groups = menuConfig.groups
            val groupIds = groups.map { it.id }.toSet()
            for (group in groups) {
                singleSelectionByGroup[group.id] = group.singleSelection
                val groupId = group.id
                if (itemsByGroup[groupId] == null) {
                    itemsByGroup[groupId] = ArrayList()
                }
            }
            for (entry in menuConfig.items) {
                val groupId = entry.item.groupId
                if (groupId != null) {
                    if (!groupIds.contains(groupId)) {
                        throw IllegalArgumentException(
                            "[RNScreens] Menu item '" + entry.item.id + "' references group '" + groupId +
                                "' which is not defined at the same menu level. Groups cannot span submenus."
                        )
                    }
                    groupByItem[entry.item.id] = groupId
                    itemsByGroup[groupId]!!.add(entry.item.id)
                }
                if (entry is SubMenuEntry) {
                    collectGroupMappings(entry.menu, groupByItem, singleSelectionByGroup, itemsByGroup)
                }
            }
        }

        /**
         * Adds this level's items in config order, using the list index as the order value and
         * taking ids from the maps built by assignMenuIds and assignGroupIds. A missing item id
         * throws, while an absent or unknown group falls back to 0, the value of Menu.NONE. After
         * all items exist, each known group is made checkable, and exclusive when singleSelection
         * is true.
         */
        @JvmStatic
        fun applyMenuItems(
            toolbar: MaterialToolbar,
            menu: Menu,
            menuConfig: MenuConfig,
            forwardIdMap: Map<String, Int>,
            groupIdMap: Map<String, Int>
        ) {
            menuConfig.items.forEachIndexed { i, entry ->
                val itemId = forwardIdMap[entry.item.id]
                    ?: throw IllegalArgumentException(
                        "[RNScreens] Invalid forwardIdMap received. Missing item: " + entry.item + "."
                    )
                val groupKey = entry.item.groupId
                val menuGroupId = if (groupKey != null) groupIdMap[groupKey] ?: 0 else 0
                when (entry) {
                    is MenuAction -> {
                        // The item is added and its properties applied before the type checks
                        // below, so a rejected item is already in the menu when the exception is
                        // thrown.
                        val item = menu.add(menuGroupId, itemId, i, null)
                        val spec = entry.spec
                        applyItemProperties(toolbar, item, toItemConfig(spec))
                        val itemType = spec.itemType
                        val id = spec.id
                        val groupId = spec.groupId
                        // Item types by ordinal: 0 must not be grouped, 1 must be grouped and
                        // becomes checkable with its initial toggle state, and 2 becomes checkable
                        // only when it has a group.
                        when (itemType.ordinal) {
                            0 -> {
                                if (groupId != null) {
                                    throw IllegalArgumentException(
                                        "[RNScreens] Menu item '$id' has itemType=ACTION and belongs to a group. Action items cannot belong to groups."
                                    )
                                }
                            }
                            1 -> {
                                if (groupId == null) {
                                    throw IllegalArgumentException(
                                        "[RNScreens] Menu item '$id' has itemType=TOGGLE but no groupId. Toggle items must belong to a group."
                                    )
                                }
                                item.isCheckable = true
                                item.isChecked = spec.initialToggleState
                            }
                            2 -> {
                                if (groupId != null) {
                                    item.isCheckable = true
                                    item.isChecked = spec.initialToggleState
                                }
                            }
                            else -> throw NoWhenBranchMatchedException()
                        }
                    }
                    is SubMenuEntry -> {
                        // A submenu gets its properties and optional header, then recurses so
                        // nested items are added to it with the same id and group maps.
                        val subMenu = menu.addSubMenu(menuGroupId, itemId, i, null)
                        val item = subMenu.item
                        applyItemProperties(toolbar, item, toItemConfig(entry.spec))
                        val headerTitle = entry.headerTitle
                        if (headerTitle != null) {
                            subMenu.setHeaderTitle(headerTitle)
                        }
                        applyMenuItems(toolbar, subMenu, entry.menu, forwardIdMap, groupIdMap)
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            // Runs after the items are added because setGroupCheckable acts on the items already
            // in the group.
            for (group in menuConfig.groups) {
                val groupId = groupIdMap[group.id]
                if (groupId != null) {
                    menu.setGroupCheckable(groupId, true, group.singleSelection)
                }
            }
        }

        @JvmStatic
        fun toItemConfig(spec: MenuItemSpec): MenuItemProps {
            return MenuItemProps(
                PropWrapper.wrap(spec.title),
                PropWrapper.wrap(spec.titleCondensed),
                PropWrapper.wrap(spec.tooltipText),
                PropWrapper.wrap(spec.contentDescription),
                spec.hidden,
                spec.disabled,
                spec.showAsAction,
                PropWrapper.wrap(spec.icon),
                PropWrapper.wrap(spec.tintColor),
                PropWrapper.wrap(spec.pressedTintColor),
                PropWrapper.wrap(spec.focusedTintColor),
                PropWrapper.wrap(spec.disabledTintColor),
                null,
                null
            )
        }

        @JvmStatic
        fun validateRadioGroups(menuConfig: MenuConfig) {
            val items = menuConfig.items
            for (group in menuConfig.groups) {
                val singleSelection = group.singleSelection
                val groupId = group.id
                if (singleSelection) {
                    var count = 0
                    for (entry in items) {
                        if (entry.item.groupId == groupId && entry.item.initialToggleState) {
                            count++
                        }
                    }
                    if (count > 1) {
                        throw IllegalArgumentException(
                            "[RNScreens] Radio group '$groupId' has $count items with initialToggleState=true. At most 1 is allowed for single-selection groups."
                        )
                    }
                }
            }
            for (entry in items) {
                if (entry is SubMenuEntry) {
                    validateRadioGroups(entry.menu)
                }
            }
        }

        @JvmStatic
        fun isInApp(className: String?, inAppIncludes: List<String>, inAppExcludes: List<String>): Boolean? {
            if (className != null && !className.isEmpty()) {
                for (prefix in inAppIncludes) {
                    if (className.startsWith(prefix)) {
                        return true
                    }
                }
                for (prefix in inAppExcludes) {
                    if (className.startsWith(prefix)) {
                        return false
                    }
                }
                return null
            }
            return true
        }

        @JvmStatic
        fun parseByteSize(s: String): Long? {
            val trimmed = s.trim()
            try {
                if (trimmed.endsWith("GB")) {
                    return trimmed.substring(0, trimmed.length - 2).toLong() * 1073741824L
                }
                if (trimmed.endsWith("MB")) {
                    return trimmed.substring(0, trimmed.length - 2).toLong() * 1048576L
                }
                if (trimmed.endsWith("KB")) {
                    return trimmed.substring(0, trimmed.length - 2).toLong() * 1024L
                }
                if (trimmed.endsWith("B")) {
                    return trimmed.substring(0, trimmed.length - 1).toLong()
                }
            } catch (e: NumberFormatException) {
            }
            return null
        }

        @JvmStatic
        fun parseDuration(s: String): Double? {
            val trimmed = s.trim()
            try {
                if (trimmed == "0") {
                    return 0.0
                }
                if (trimmed.endsWith("ms")) {
                    return trimmed.substring(0, trimmed.length - 2).toDouble()
                }
                if (trimmed.endsWith("ns")) {
                    return trimmed.substring(0, trimmed.length - 2).toDouble() / 1000000.0
                }
                if (trimmed.endsWith("us")) {
                    return trimmed.substring(0, trimmed.length - 2).toDouble() / 1000.0
                }
                if (trimmed.endsWith("s")) {
                    return trimmed.substring(0, trimmed.length - 1).toDouble() * 1000.0
                }
            } catch (e: NumberFormatException) {
            }
            return null
        }

        // Returns the color only when the state resolves to the same value regardless of the default.
        @JvmStatic
        fun getColorForStates(list: ColorStateList, states: IntArray): Int? {
            // Two different fallback defaults show whether the list has an entry matching the
            // states: with a match both calls return its color, and without one they differ.
            val colorForState = list.getColorForState(states, 1)
            return if (colorForState == list.getColorForState(states, 2)) {
                colorForState
            } else {
                null
            }
        }

        @JvmStatic
        fun computeVarint7Size(i: Int): Int {
            if (i < 31) {
                return 1
            }
            var size = 2
            var v = i
            while (true) {
                v = v ushr 7
                if (v == 0) {
                    return size
                }
                size++
            }
        }

        @JvmStatic
        fun computeFieldSize(length: Int, withTag: Boolean): Int {
            return computeVarintSize(length) + (if (withTag) 1 else 0) + length
        }

        @JvmStatic
        fun computeVarintSize(i: Int): Int {
            if (i < 128) {
                return 1
            }
            var size = 2
            var v = i
            while (true) {
                v = v ushr 8
                if (v == 0) {
                    return size
                }
                size++
            }
        }
    }
}
