/*
 * Robolectric tests that exercise the R1_2 constructors against real Android views, streams,
 * layouts and menus, and check only values the tests can observe. Shared fixtures are fields. The
 * logger appends "LEVEL message" strings to logs, the writer fills the root map, color() reads a
 * colour list, and build() turns cfg into items on the toolbar menu. Any test that reads tb.menu
 * must call build() first: item ids and group ids come from one counter and only then are applied.
 */
package io.sentry

import actionbar.ActionPresenter
import android.content.res.ColorStateList
import android.graphics.*
import android.graphics.drawable.*
import android.text.*
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.AlphaAnimation
import androidx.recyclerview.widget.RecyclerView
import asn1.PrimitiveElement
import com.google.android.material.appbar.MaterialToolbar
import io.legere.pdfiumandroid.PdfiumCore
import menu.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers.callInstanceMethod
import org.robolectric.util.ReflectionHelpers.getField
import recycler.*
import reference.TrackedReference
import text.TypefaceTarget
import toolbar.*
import java.io.*
import java.util.*
import java.util.concurrent.atomic.AtomicIntegerArray

@RunWith(RobolectricTestRunner::class)
class R1Test {
    private val ctx = RuntimeEnvironment.getApplication()
    private val logs = ArrayList<String>()
    /**
     * Stores each call as level plus message and drops throwables and format arguments, so
     * assertions compare exact text.
     */
    private val log = object : ILogger {
        override fun f(level: t2_2, message: String, throwable: Throwable?) { logs += "$level $message" }
        override fun k(level: t2_2, message: String, vararg args: Any?) { logs += "$level $message" }
    }
    private val root = HashMap<String, Any?>()
    /**
     * Seeds the writer's stack with the arguments in order; writer(root) starts with the output
     * map as its only element.
     */
    private fun writer(vararg stack: Any?) = R1_2(ArrayDeque(stack.toList()))
    /**
     * Returns the message of the IllegalStateException the block must throw; the assertion fails
     * if nothing is thrown.
     */
    private fun ise(f: () -> Unit) = assertThrows(IllegalStateException::class.java, f).message
    private val en = android.R.attr.state_enabled
    /**
     * With no states given, only an entry whose state set is empty can match.
     */
    private fun color(l: ColorStateList?, vararg s: Int) = R1_2.getColorForStates(l!!, s)
    private val tb = MaterialToolbar(ctx)
    private val g = listOf(MenuGroup("g", true))
    /**
     * Only id, group, type and checked flag vary; every other spec field is null or false, with
     * ShowAsAction.NEVER.
     */
    private fun act(id: String, group: String? = null, type: ItemType = ItemType.ACTION, on: Boolean = false) =
        MenuAction(MenuItemSpec(id, group, type, on, null, null, null, null, false, false, ShowAsAction.NEVER, null, null, null, null, null))
    /**
     * The config holds a styled action a, then t1 (checked toggle) and t2 (automatic), both in
     * group g, then submenu more holding x with header Header. Only g is declared, and only at the
     * top level.
     */
    private val cfg = MenuConfig(listOf(MenuAction(act("a").spec.copy(tooltipText = "tip", showAsAction = ShowAsAction.ALWAYS_WITH_TEXT,
        tintColor = Color.BLUE, disabledTintColor = Color.GRAY)), act("t1", "g", ItemType.TOGGLE, true), act("t2", "g", ItemType.AUTOMATIC),
        SubMenuEntry(act("more").spec.copy(title = "More"), MenuConfig(listOf(act("x")), listOf()), "Header")), g)
    /**
     * Filled by build(): ids and rev must be inverse maps of item ids, and gids maps group names.
     * LinkedHashMap keeps insertion order for the equality checks.
     */
    private val ids = LinkedHashMap<String, Int>()
    private val gids = LinkedHashMap<String, Int>()
    private val rev = LinkedHashMap<Int, String>()
    /**
     * One counter feeds both assignments, so group ids continue after the last item id: five items
     * take 1 to 5 and g gets 6.
     */
    private fun build() {
        var n = 1
        R1_2.assignMenuIds(cfg.items, ids, rev) { n++ }
        R1_2.assignGroupIds(cfg, gids) { n++ }
        R1_2.applyMenuItems(tb, tb.menu, cfg, ids, gids)
    }

    /**
     * Expected conversions: Date(0) becomes an ISO UTC string with milliseconds, the TimeZone
     * becomes its id and the enum its name. Arrays, the char and AtomicIntegerArray become lists.
     * The map entry with the non-string key 2 is dropped, while nested lists and nulls are kept.
     */
    @Test fun objectGraph() {
        writer(root).H("ts").C(log, Date(0)).H("list").C(log, listOf("a", listOf(1, 2), null))
            .H("tz").C(log, TimeZone.getTimeZone("UTC")).H("arr").C(log, arrayOf("p", 'q'))
            .H("aia").C(log, AtomicIntegerArray(intArrayOf(7, 8))).H("map").C(log, mapOf("s" to 1, 2 to "x")).H("en").C(log, Thread.State.NEW)
        assertEquals(mapOf("ts" to "1970-01-01T00:00:00.000Z", "list" to listOf("a", listOf(1, 2), null), "tz" to "UTC",
            "arr" to listOf("p", "q"), "aia" to listOf(7, 8), "map" to mapOf("s" to 1), "en" to "NEW"), root)
    }

    /**
     * Failures are logged, not thrown: a Date whose getTime throws is logged as ERROR and an
     * unknown object as WARNING, and both store null. Writing then continues with "k". Only a
     * malformed stack raises IllegalStateException.
     */
    @Test fun objectGraphErrors() {
        writer(root).H("d").C(log, object : Date() { override fun getTime(): Long = throw RuntimeException() }).H("u").C(log, Any()).H("k").f("v")
        assertEquals(listOf("ERROR Error when serializing Date", "WARNING Failed serializing unknown object."), logs)
        assertEquals(mapOf("d" to null, "u" to null, "k" to "v"), root)
        assertEquals(listOf("Stack element is not a Map.", "Invalid stack state, expected array or string on top", "Stack is empty."),
            listOf(ise { writer(root, "u").H("k2").f("v") }, ise { writer().f("x") }, ise { writer("k").f("x") }))
    }

    /**
     * The callback writes a nested object into the outer entry; the integer 5 comes back as Long
     * 5.
     */
    @Test fun streamingWrites() {
        writer(root).H("obj").C(log, L0_2 { w, _ -> w.m().H("a").f("x").H("n").b(5).k() })
        assertEquals(mapOf("obj" to mapOf("a" to "x", "n" to 5L)), root)
    }

    /**
     * All writes go to one stream, so the expected hex is the concatenation of every call in
     * order. Moving a call or changing any encoding changes the string. Both derived writers must
     * expose out itself.
     */
    @Test fun asn1() {
        val out = ByteArrayOutputStream()
        val w = R1_2(out)
        w.writeTagVarint(0x80, 200); w.writeTagVarint(0, 31); w.writeTagVarint(0x20, 16)
        w.writeVarint(300); w.writeVarint(1 shl 24); w.writeVarint(127)
        w.writeBytesField(4, true, byteArrayOf(1, 2, 3)); w.writeBytesField(4, false, byteArrayOf(1, 2, 3))
        val e = object : PrimitiveElement() { override fun encodeTo(out: R1_2, withTag: Boolean) = out.writeBytesField(5, withTag, ByteArray(0)) }
        w.writeGroupField(0x30, true, arrayOf(e, e)); w.writeField(e); w.writeFieldArray(arrayOf(e))
        assertEquals("9f81481f1f3082012c84010000007f040301020303010203308005000500000005000500", out.toByteArray().joinToString("") { "%02x".format(it) })
        assertTrue(out === w.newByteWriter().stream && out === w.newDefiniteLengthWriter().stream)
    }

    /**
     * For each boundary value, the predicted size must equal the bytes the matching write really
     * emits, so each compute function must change together with its writer.
     */
    @Test fun asn1Sizes() {
        fun size(f: R1_2.() -> Unit) = ByteArrayOutputStream().also { R1_2(it).f() }.size()
        for (v in listOf(30, 31, 127, 128, 255, 256, 16383, 16384, 65536, 1 shl 24)) {
            assertEquals(size { writeTagVarint(0, v) }, R1_2.computeVarint7Size(v))
            assertEquals(size { writeVarint(v) }, R1_2.computeVarintSize(v))
        }
        assertEquals(5, R1_2.computeFieldSize(3, true))
    }

    /**
     * After removal, children 0 and 2 remain. The removed view has neither a parent nor an
     * animation, so the elvis term is null. The attach-state listener saw the removed view exactly
     * once.
     */
    @Test fun recyclerChildRemoval() {
        val rv = RecyclerView(ctx)
        val views = List(3) { View(ctx).also(rv::addView) }
        views[1].animation = AlphaAnimation(0f, 1f)
        val gone = ArrayList<View?>()
        rv.childListeners += RecyclerView.OnChildAttachStateChangeListener { gone += it }
        R1_2(rv).removeChildAt(1)
        assertEquals(listOf(views[0], views[2], null, views[1]), List(rv.childCount) { rv.getChildAt(it) } + (views[1].parent ?: views[1].animation) + gone)
    }

    /**
     * Padding 10 and 20 on a 300-wide view gives an extent of 300-10-20 = 280. The edges include
     * decoration insets and margins: left 50-4-8 = 38 and right 150+6+7 = 163.
     */
    @Test fun childBounds() {
        val rv = RecyclerView(ctx).apply { setPadding(10, 0, 20, 0); layout(0, 0, 300, 100) }
        val c = View(ctx)
        c.layoutParams = ChildLayoutParams(10, 10).apply { decorInsets.set(4, 0, 6, 0); leftMargin = 8; rightMargin = 7 }
        rv.addView(c); c.layout(50, 0, 150, 10)
        val b = R1_2(ChildLayoutManager().apply { recyclerView = rv })
        assertEquals(listOf(280, 10, 38, 163, c), listOf(b.getScrollExtent(), b.getScrollRange(), b.getViewLeftEdge(c), b.getViewRightEdge(c), b.getChildAt(0)))
    }

    /**
     * Expected for the ellipsized layout: 0 and the ellipsized width 120, then the first span's
     * colour with alpha raised from 0x80 to 0xFF. The second span is ignored, and line count and
     * line bounds come straight from the layout. For plain text the values equal the layout's line
     * left and right, and with no span the colour is null.
     */
    @Test fun textMetricsAndColor() {
        val s = SpannableString("hello world")
        s.setSpan(ForegroundColorSpan(0x80FF0000.toInt()), 0, 5, 0); s.setSpan(ForegroundColorSpan(Color.GREEN), 6, 8, 0)
        val l = StaticLayout.Builder.obtain(s, 0, 11, TextPaint(), 300).setEllipsize(TextUtils.TruncateAt.END).setEllipsizedWidth(120).build()
        val p = StaticLayout.Builder.obtain("plain text", 0, 10, TextPaint(), 300).build()
        val (t, q) = listOf(R1_2(l), R1_2(p))
        assertEquals(listOf(0f, 120f, 0xFFFF0000.toInt(), l.lineCount, l.getLineTop(0), l.getLineBottom(0), p.getLineLeft(0), p.getLineRight(0), null),
            listOf(t.J(0), t.v(0), t.A(), t.u(), t.h(0), t.r(0), q.J(0), q.v(0), q.A()))
    }

    /**
     * Each report holds the reporter's and the reference's identity hashes in hex, the value's
     * class and the stack trace. A null value reads "<value is null>", and a null throwable leaves
     * the stack empty.
     */
    @Test fun leakReport() {
        val r = R1_2(io.sentry.util.g(2))
        val ref = TrackedReference("v")
        r.onFinalized(ref, RuntimeException("trace"))
        r.onFinalized(TrackedReference(null), null)
        val (a, b) = ShadowLog.getLogsForTag("Fresco").map { it.msg }
        assertTrue(a.startsWith("Finalized without closing: %x %x (type = java.lang.String).\nStack:\njava.lang.RuntimeException: trace"
            .format(System.identityHashCode(r), System.identityHashCode(ref))) && b.endsWith(" (type = <value is null>).\nStack:\n"))
    }

    /**
     * The whole stream is read, so the document holds all 10000 bytes and a further read returns
     * -1. The password is passed through unchanged.
     */
    @Test fun pdfFromStream() {
        val bytes = ByteArray(10000) { it.toByte() }
        val input = ByteArrayInputStream(bytes)
        val doc = R1_2(input).createDocument(ctx, PdfiumCore(), "pw")
        assertEquals(listOf(bytes.toList(), "pw", -1), listOf(doc.data.toList(), doc.password, input.read()))
    }

    /**
     * The returned bitmap is 1×3 RGB_565, so 3 pixels at 2 bytes make 6 bytes. It stays in the
     * wrapped set until release removes and recycles it. A size of 0 is rejected.
     */
    @Test fun bitmapPool() {
        val pool = R1_2(18)
        val bmp = pool.get(5)
        val set = pool.wrapped as Set<*>
        assertEquals(listOf(1, 3, Bitmap.Config.RGB_565, 6, true), listOf(bmp.width, bmp.height, bmp.config, bmp.byteCount, bmp in set))
        pool.release(bmp)
        assertTrue(bmp !in set && bmp.isRecycled)
        assertEquals("width and height must be > 0", assertThrows(IllegalArgumentException::class.java) { pool.get(0) }.message)
    }

    @Test fun lazyUser() {
        // A second call must return the same instance.
        R1_2().run { assertSame(getOrCreateUser(), getOrCreateUser()) }
    }

    /**
     * Frames come out in reverse input order and null elements are skipped. The io.sentry.Foo
     * frame is absent, while io.sentry.samples.S is kept. Negative line numbers (-1, -2) yield
     * null, and only the included com.example.App is marked true.
     */
    @Test fun stackFrames() {
        val r = R1_2(U2_2().apply { inAppIncludes.add("com.example") })
        fun el(c: String, line: Int, file: String? = "F") = StackTraceElement(c, "m", file, line)
        val f = r.buildFrames(arrayOf(el("io.sentry.Foo", 10), el("com.example.App", -2), null, el("io.sentry.samples.S", 3), el("org.Lib", -1, null)), false)!!
        // 150 frames are capped at 100: the first 100 inputs are kept and reversed, so index 0 is
        // c.C99 and index 99 is c.C0.
        val many = r.buildFrames(Array(150) { el("c.C$it", 1) }, false)!!
        assertEquals(listOf("org.Lib null null null false", "io.sentry.samples.S 3 null F false", "com.example.App null true F true", "100 c.C99 c.C0"),
            f.map { "${it.f} ${it.g} ${it.k} ${it.d} ${it.m}" } + "${many.size} ${many[0].f} ${many[99].f}")
        assertNull(r.buildFrames(null, false) ?: r.buildFrames(arrayOf(), false))
        // An include match wins over a matching exclude, a class in neither list gives null, and
        // an exclude match with no includes gives false.
        val (inc, exc) = listOf(listOf("com.example"), listOf("com.example.lib"))
        assertEquals(listOf(true, null, true, true, false), listOf("com.example.lib.X", "x", null, "").map { R1_2.isInApp(it, inc, exc) } +
            R1_2.isInApp("com.example.lib.X", listOf(), exc))
    }

    /**
     * Opening the root does not call the callback and keeps openSubMenuId at 0. Opening a submenu
     * records item id 42 and returns the callback's result, and is false with no callback. A close
     * with closeAll true on the submenu leaves the root closed; after the root's own close,
     * root.isOpen still reads true.
     */
    @Test fun subMenuOpenAndClose() {
        val calls = ArrayList<Any>()
        val root = MenuModel()
        val sub = SubMenuModel(root, MenuItemModel(42))
        val p = ActionPresenter(root, object : MenuCallback {
            override fun isRightToLeft(menu: MenuModel) = calls.add("open")
            override fun onMenuModeChange(menu: MenuModel, closeAll: Boolean) { calls += closeAll }
        })
        val cb = R1_2(p)
        assertEquals(listOf(false, 0), listOf(cb.isRightToLeft(root), p.openSubMenuId))
        assertEquals(listOf(true, 42, false), listOf(cb.isRightToLeft(sub), p.openSubMenuId, R1_2(ActionPresenter(root, null)).isRightToLeft(sub)))
        cb.onMenuModeChange(root, false)
        calls += root.isOpen
        cb.onMenuModeChange(sub, true)
        assertEquals(listOf("open", false, true, true, false), calls + root.isOpen)
    }

    @Test fun typefaceRefresh() {
        val seen = HashSet<Typeface>()
        var refreshes = 0
        R1_2(object : TypefaceTarget {
            // Set.add returns false for a repeat, so the second identical typeface triggers no
            // refresh and the count stays at 1.
            override fun updateTypeface(t: Typeface) = seen.add(t)
            override fun refresh(force: Boolean) { refreshes++ }
        }).run { onTypefaceChanged(Typeface.MONOSPACE); onTypefaceChanged(Typeface.MONOSPACE) }
        assertEquals(1, refreshes)
    }

    /**
     * With a path, the result wraps File("/tmp/o") and the given scopes. An empty or null path
     * yields null and logs an ERROR about the missing outbox path.
     */
    @Test fun outboxSenderFactory() {
        val opts = U2_2().apply { logger = log; outboxPath = "/tmp/o" }
        val scopes = object : i0_2 {}
        val o = R1_2(io.sentry.android.core.n_2(opts)).q(scopes, opts)!!
        for (path in listOf("", null)) {
            opts.outboxPath = path
            assertNull(R1_2(io.sentry.android.core.n_2(opts)).q(scopes, opts))
        }
        assertEquals(listOf(File("/tmp/o"), scopes, "ERROR No outbox dir path is defined in options."), listOf(o.file, o.sender.scopes, logs.last()))
    }

    @Test fun menuValidationErrors() {
        // Only the first four characters after the prefix are compared, so message wording can
        // change beyond them.
        fun err(f: () -> Unit) = assertThrows(IllegalArgumentException::class.java, f).message!!.removePrefix("[RNScreens] ").take(4)
        fun sub(c: MenuConfig) = SubMenuEntry(act("s").spec, c, null)
        fun apply(e: MenuEntry) = R1_2.applyMenuItems(tb, tb.menu, MenuConfig(listOf(e), g), mapOf("a" to 1), mapOf("g" to 1))
        // In order: a duplicate item id, a group redeclared in a submenu, a submenu item using a
        // group its submenu does not declare, and two checked toggles in one group. The last three
        // are applyMenuItems rejections: a grouped item, an ungrouped toggle, and an id with no
        // assigned number.
        assertEquals(listOf("Dupl", "Dupl", "Menu", "Radi", "Menu", "Menu", "Inva"), listOf(
            err { R1_2.assignMenuIds(listOf(act("a"), act("a")), LinkedHashMap(), LinkedHashMap()) { 1 } },
            err { R1_2.assignGroupIds(MenuConfig(listOf(sub(MenuConfig(listOf(), g))), g), LinkedHashMap()) { 1 } },
            err { R1_2.collectGroupMappings(MenuConfig(listOf(sub(MenuConfig(listOf(act("y", "g")), listOf()))), g), LinkedHashMap(), LinkedHashMap(), LinkedHashMap()) },
            err { R1_2.validateRadioGroups(MenuConfig(listOf(act("a", "g", ItemType.TOGGLE, true), act("b", "g", ItemType.TOGGLE, true)), g)) },
            err { apply(act("a", "g")) }, err { apply(act("a", type = ItemType.TOGGLE)) }, err { apply(act("b")) }))
    }

    @Test fun buildMenu() {
        build()
        // Depth-first order: a, t1, t2, more and then more's child x take 1 to 5, and group g
        // takes 6.
        assertEquals(mapOf("a" to 1, "t1" to 2, "t2" to 3, "more" to 4, "x" to 5, "g" to 6), ids + gids)
        assertEquals(ids.entries.associate { it.value to it.key }, rev)
        val m1 = LinkedHashMap<String, String>()
        val m2 = LinkedHashMap<String, Boolean>()
        val m3 = LinkedHashMap<String, MutableList<String>>()
        R1_2.collectGroupMappings(cfg, m1, m2, m3)
        // The three maps give item to group, group to flag, and group to members in config order.
        assertEquals(listOf(mapOf("t1" to "g", "t2" to "g"), mapOf("g" to true), mapOf("g" to listOf("t1", "t2"))), listOf(m1, m2, m3))
        R1_2.validateRadioGroups(cfg)
        val (a, t1, t2, more) = List(4) { tb.menu.getItem(it) }
        // An ungrouped item has group id 0. ALWAYS_WITH_TEXT is stored as 6, the always flag 2
        // plus with-text 4. The tint is blue when enabled and gray otherwise. The automatic t2 is
        // checkable but unchecked, and group members are exclusive-checkable.
        assertEquals(listOf(1, 0, 6, "tip", Color.BLUE, Color.GRAY, 6, true, true, true, false, true, "More", 5, "Header"), listOf(a.itemId, a.groupId,
            getField<Int>(a, "mShowAsAction"), a.tooltipText, color(a.iconTintList, en), color(a.iconTintList), t1.groupId, t1.isCheckable,
            t1.isChecked, t2.isCheckable, t2.isChecked, callInstanceMethod<Boolean>(t1, "isExclusiveCheckable"), more.title,
            more.subMenu!!.getItem(0).itemId, callInstanceMethod<CharSequence>(more.subMenu, "getHeaderTitle")))
    }

    @Test fun updateItem() {
        build()
        val (a, more) = listOf(tb.menu.getItem(0), tb.menu.getItem(3))
        // The new red applies only to the pressed state; enabled and focused stay blue and the
        // default stays gray. The title is ignored with a warning because a is not a submenu.
        R1_2.applyItemProperties(tb, a, MenuItemProps(null, null, null, null, null, null, null, null, null, SetValue(Color.RED), null, null, null, SetValue("T")))
        val l = a.iconTintList
        assertEquals(listOf(Color.BLUE, Color.RED, Color.BLUE, Color.GRAY, "[RNScreens] menuTitle ignored: target is not a submenu."),
            listOf(color(l, en), color(l, en, android.R.attr.state_pressed), color(l, en, android.R.attr.state_focused), color(l),
                ShadowLog.getLogsForTag("StackHeaderApplicator")[0].msg))
        // Expected after this call: a is hidden, the ColorDrawable icon becomes a BitmapDrawable
        // and the tint is removed. Clearing the submenu's title makes the header fall back to the
        // item title More.
        val c = ClearedValue
        R1_2.applyItemProperties(tb, a, MenuItemProps(null, null, null, null, true, null, null, SetValue(ColorDrawable(Color.RED)), c, c, c, c, null, null))
        R1_2.applyItemProperties(tb, more, MenuItemProps(null, null, null, null, null, null, null, null, null, null, null, null, null, c))
        assertEquals(listOf(false, true, null, "More"), listOf(a.isVisible, a.icon is BitmapDrawable, a.iconTintList,
            callInstanceMethod<CharSequence>(more.subMenu, "getHeaderTitle")))
    }

    @Test fun parseSizesDurationsAndColors() {
        // Units are powers of 1024, so 2MB = 2×1024×1024 = 2097152. Embedded spaces and a missing
        // unit give null.
        assertEquals(listOf(2097152L, 1073741824L, 3072L, 5L, null, null), listOf("2MB", "1GB", "3KB", "5B", " 7 KB ", "10").map { R1_2.parseByteSize(it) })
        // Results are in milliseconds: 1.5s = 1500, 250us = 0.25, 10ns = 1e-5. A bare 0 is
        // accepted, but 10 without a unit is not.
        assertEquals(listOf(1500.0, 0.25, 1e-5, 20.0, 0.0, null), listOf("1.5s", "250us", "10ns", "20ms", "0", "10").map { R1_2.parseDuration(it) })
        // The first matching entry wins: enabled skips the not-enabled entry and hits the empty
        // wildcard, which gives blue. A list with no matching entry and no wildcard yields null.
        val l = ColorStateList(arrayOf(intArrayOf(-en), intArrayOf()), intArrayOf(Color.GRAY, Color.BLUE))
        assertEquals(listOf(Color.BLUE, Color.GRAY, null), listOf(color(l, en), color(l, -en),
            color(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_checked)), intArrayOf(Color.RED)), en)))
    }
}
