/*
 * Robolectric tests for TaskDispatcher, which is built from a kind number and a target object and
 * then called through several entry points; each test checks what one or a few kinds do to their
 * target. Rec records each log line as level and message so tests can assert on logging. Shots is
 * a content provider whose reported size or thrown error each test sets through its companion. The
 * shared options object carries Rec as its logger into many targets.
 */
package app.dispatch

import android.app.Activity
import android.app.usage.UsageStatsManager
import android.content.*
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import android.view.inputmethod.InputContentInfo
import android.widget.Button
import com.facebook.react.bridge.Promise
import com.google.android.gms.tasks.Task
import com.reactnativegooglesignin.RNGoogleSigninModule
import io.appmetrica.analytics.impl.*
import io.sentry.*
import io.sentry.android.core.*
import io.sentry.android.core.d_2
import io.sentry.cache.tape.b_2
import io.sentry.cache.tape.e_2
import io.sentry.protocol.SdkVersion
import io.sentry.protocol.w_2
import java.io.File
import java.lang.ref.WeakReference
import java.nio.file.Files
import java.util.Date
import java.util.UUID
import java.util.concurrent.*
import java.util.concurrent.atomic.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class TaskDispatcherTest {
    // Keeps "level message" for both log overloads and ignores throwables and format arguments, so
    // assertions match the raw message text.
    class Rec : ILogger {
        val lines = mutableListOf<String>()
        override fun f(l: t2_2, m: String, t: Throwable?) { lines += "$l $m" }
        override fun k(l: t2_2, m: String, vararg a: Any?) { lines += "$l $m" }
    }

    class Shots : ContentProvider() {
        /**
         * Kept in the companion because Robolectric creates the provider instance, not the test;
         * tests set these before each query.
         */
        companion object { var size: Any? = null; var fail: Throwable? = null }
        override fun onCreate() = true
        /**
         * A set failure is thrown from the query; otherwise one row with a single _size column
         * carries the configured size, which may be null.
         */
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            fail?.let { throw it } ?: MatrixCursor(arrayOf("_size")).apply { addRow(arrayOf(size)) }
        override fun getType(u: Uri) = null
        override fun insert(u: Uri, v: ContentValues?) = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    // Its constructor always throws, for the case where invoking a no-args constructor fails.
    class Boom { init { throw IllegalStateException("boom") } }
    // Its only constructor is private, for the case where access to the constructor is refused.
    class Hidden private constructor()
    abstract class Abstract
    // y gets 5 only when the constructor runs, so an instance allocated without running it reads
    // 0, as gsonUnsafeAllocation expects.
    class Bar(x: Int) { val y = 5 }

    private fun td(kind: Int, target: Any?) = TaskDispatcher(kind, target)
    private val log = Rec()
    // JUnit builds a fresh test instance for each test, so fields a test changes here, such as
    // maxAttachmentSize, cacheDirPath or threadChecker, don't leak into another test.
    private val options = U2_2().apply { logger = log }
    // A started activity that dialogs, forms, views and buttons are built on.
    private val act = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test fun shakeShowsFeedbackFormOnce() {
        fun mk(a: Activity? = act, o: U2_2? = options, on: Boolean = true) = td(0, FeedbackShakeIntegration().apply { e = WeakReference(a); c = o; d = on })
        val shake = mk()
        // A missing activity, missing options or a false flag each must open no dialog; the
        // assertNull below covers these calls too.
        mk(null).a(); mk(o = null).a(); mk(on = false).a()
        // With F_2.e.d true no form may appear; once it is cleared to null the next call shows an
        // F0_2 form.
        F_2.e.d = true; shake.a()
        assertNull(ShadowDialog.getLatestDialog())
        F_2.e.d = null; shake.a()
        val form = ShadowDialog.getLatestDialog()
        assertTrue(form is F0_2 && form.isShowing)
        // A call while the form is showing leaves the same dialog as the latest one, so no second
        // form opens.
        shake.a(); assertSame(form, ShadowDialog.getLatestDialog())
    }

    private val shot = Uri.parse("content://shots/1")

    // Registers Shots under the authority "shots", then hands the URI to a kind-0 dispatcher built
    // on a new form, options capped at 500 bytes and an "Add" button, and returns form and button
    // for inspection.
    private fun pick(uri: Uri? = shot): Pair<F0_2, Button> {
        Robolectric.setupContentProvider(Shots::class.java, "shots")
        val form = F0_2(act); val button = Button(act).apply { text = "Add" }
        td(0, d_2(form, options.apply { maxAttachmentSize = 500 }, button)).c(uri)
        return form to button
    }

    @Test fun screenshotKeptDroppedOrUnchecked() {
        // 1000 bytes is over the 500-byte cap: the test expects a toast, exactly one warning, no
        // URI kept on the form and the button text unchanged.
        Shots.size = 1000L; val (big, bigButton) = pick()
        assertEquals("Screenshot is too large", ShadowToast.getTextOfLatestToast())
        assertTrue(log.lines.single().startsWith("WARNING Selected screenshot is larger"))
        assertNull(big.h); assertEquals("Add", bigButton.text)
        // 500 bytes equals the cap, so the URI is kept and the button text switches to the remove
        // label.
        Shots.size = 500L; val (ok, okButton) = pick()
        assertEquals(shot, ok.h); assertEquals("Remove screenshot", okButton.text)
        // An unknown size from a null column, or an authority with no provider, still keeps the
        // URI.
        Shots.size = null; assertNotNull(pick().first.h)
        assertNotNull(pick(Uri.parse("content://nobody/1")).first.h)
        // A SecurityException from the query is logged as a warning and the URI is kept anyway.
        Shots.fail = SecurityException(); assertNotNull(pick().first.h)
        assertTrue(log.lines.last().startsWith("WARNING Unable to determine the size"))
        // A LinkageError is an Error rather than an Exception, and it propagates out of pick.
        Shots.fail = LinkageError(); assertThrows(LinkageError::class.java) { pick() }
        // Shots.fail is reset first so the null-URI case isn't masked by a thrown error; a null
        // URI leaves the form without a screenshot.
        Shots.fail = null; assertNull(pick(null).first.h)
    }

    @Test fun finishedSpanEndsTracer() {
        val seen = mutableListOf<g3_2?>(); val open = g3_2()
        // The tracer starts with one child whose f is true plus the open span, a collector that
        // records each span handed to it, r.g set to 30000 and r.f set to true.
        val tracer = d3_2().apply { q = d3_2.Collector { seen += it }; r.g = 30000L; r.f = true; c += g3_2().apply { f = true }; c += open }
        val d = td(0, tracer); d.d(open)
        // With open.b null and r.f true, the first call schedules nothing.
        assertEquals(0, tracer.finishScheduled)
        open.b = Date(); d.d(open)
        tracer.r.f = false; open.b = null; d.d(open)
        // Setting open.b, and then clearing r.f with open.b null again, each schedule once, and
        // the collector saw open on all three calls.
        assertEquals(2, tracer.finishScheduled); assertEquals(listOf(open, open, open), seen)
        // With r.g null the tracer still isn't finished; it finishes only once f.a is true, and it
        // finishes with the value of f.b.
        tracer.r.g = null; d.d(open)
        assertFalse(tracer.finished)
        tracer.f.a = true; tracer.f.b = "ok"; d.d(open)
        assertTrue(tracer.finished); assertEquals("ok", tracer.finishedWith)
    }

    @Test fun lazyValues() {
        val fixed = m2_2(); val serializer = Any()
        // Kind 19 returns the target itself, and kind 25 returns the serializer set on the
        // options.
        assertSame(fixed, td(19, fixed).e())
        assertSame(serializer, td(25, io.sentry.cache.c_2(options.apply { this.serializer = serializer })).e())
        // Kind 0 over the logger yields true and writes no log line.
        assertEquals(true, td(0, log).e())
        assertTrue(log.lines.isEmpty())
    }

    @Test fun breadcrumbsQueueRetriesOnceThenFallsBack() {
        val queue = { td(26, io.sentry.cache.g(options)).e() }
        // Without a cache dir the result is a b_2 and one info line gives the reason; removeAt(0)
        // consumes that line so the last assertion sees only later lines.
        assertTrue(queue() is b_2)
        assertEquals("INFO Cache dir is not set, cannot store in scope cache", log.lines.removeAt(0))
        options.cacheDirPath = Files.createTempDirectory("cache").toString()
        val file = File(options.cacheDirPath, ".scope-cache/breadcrumbs.json")
        // With a cache dir the result is an e_2 backed by breadcrumbs.json, whose first four bytes
        // read as the int 0x80000001.
        assertTrue(queue() is e_2)
        assertEquals(0x80000001.toInt(), java.io.DataInputStream(file.inputStream()).use { it.readInt() })
        // After the file is overwritten with 32 bytes of -1, an e_2 still comes back.
        file.writeBytes(ByteArray(32) { -1 })
        assertTrue(queue() is e_2)
        // Replacing the file with a directory of the same name makes creation fail: the result
        // falls back to b_2 and exactly one error line is logged.
        file.delete(); File(file, "x").apply { parentFile!!.mkdirs(); createNewFile() }
        assertTrue(queue() is b_2)
        assertEquals(listOf("ERROR Failed to create breadcrumbs queue"), log.lines)
    }

    @Test fun searchViewCloseDropsBackOverride() {
        val bar = X4.l0_2(); val back = H1.e_2.Dispatcher()
        // The view gets a kind-6 dispatcher over bar as x0, z0.a set to true and a back callback
        // in z0.d, which is also added to back below.
        val view = X4.b_2().apply { x0 = td(6, bar); z0.a = true; z0.d = object : H1.e_2() { override fun handleOnBackPressed() {} } }
        back.add(view.z0.d as H1.e_2)
        // Kind 5 returns false here; bar counts one close, z0.a is cleared and back no longer
        // handles a press.
        assertFalse(td(5, view).f())
        assertEquals(1, bar.closeEvents); assertFalse(view.z0.a); assertFalse(back.onBackPressed())
        // A listener in x0 that returns true makes the call return true; with x0 null the call
        // returns false.
        view.x0 = l.W0 { true }; assertTrue(td(5, view).f())
        view.x0 = null; assertFalse(td(5, view).f())
    }

    // Runs f and returns what it threw; the !! fails the test with a NullPointerException if f
    // returned normally.
    private fun err(f: () -> Any?) = runCatching(f).exceptionOrNull()!!

    @Test fun gsonNoArgsConstructor() {
        // Kind 0 over a no-args constructor: Rec is built, Boom's exception is wrapped with the
        // constructor named in the message, a private constructor gives an IllegalAccessException
        // message and an abstract class gives an InstantiationException cause.
        assertTrue(td(0, Rec::class.java.getDeclaredConstructor()).construct() is Rec)
        val boom = err { td(0, Boom::class.java.getDeclaredConstructor()).construct() }
        assertEquals("Failed to invoke constructor 'app.dispatch.TaskDispatcherTest\$Boom()' with no args", boom.message)
        assertEquals("boom", boom.cause!!.message)
        val hidden = err { td(0, Hidden::class.java.getDeclaredConstructor()).construct() }
        assertTrue(hidden.message!!.startsWith("Unexpected IllegalAccessException"))
        assertTrue(err { td(0, Abstract::class.java.getDeclaredConstructor()).construct() }.cause is InstantiationException)
    }

    @Test fun gsonUnsafeAllocation() {
        // Kind 1 makes Bar without running its constructor, so y reads 0; java.lang.Class can't be
        // made this way and the error carries a cause.
        assertEquals(0, (td(1, Bar::class.java).construct() as Bar).y)
        val e = err { td(1, Class::class.java).construct() }
        assertTrue(e.message!!.startsWith("Unable to create instance of class java.lang.Class."))
        assertTrue(e.cause != null)
    }

    @Test fun scopeCallbacksByKind() {
        val scope = Scope()
        fun g(kind: Int, target: Any?) = td(kind, target).g(scope)
        val tx = object : s0_2 {}
        // Kind 13 keeps the first s0_2 as scope.n(), and the second call doesn't replace it.
        g(13, tx); g(13, object : s0_2 {})
        assertSame(tx, scope.n())
        // Kind 15 stores a different Scope object in the reference, carrying the same tags.
        val copy = AtomicReference<Any?>(); scope.p("k", "v"); g(15, copy)
        assertNotSame(scope, copy.get()); assertEquals(scope.tags, (copy.get() as Scope).tags)
        val watcher = d0_2(); val started = AtomicBoolean()
        // Without a session, kind 16 leaves the watcher at 0 and kind 17 leaves the flag unset.
        g(16, watcher); g(17, started)
        assertEquals(0L, watcher.a.get()); assertFalse(started.get())
        // With a session both kinds act; a second call with Session(Date(5)) leaves watcher.a at
        // the first value.
        scope.session = Session(Date(1_700_000_000_000)); g(16, watcher); g(17, started)
        scope.session = Session(Date(5)); g(16, watcher)
        assertEquals(1_700_000_000_000, watcher.a.get()); assertTrue(started.get())
        // Kind 21 copies scope.n() into slot 0 of the array.
        val out = arrayOfNulls<s0_2>(1); g(21, out); assertSame(tx, out[0])
        val gestures = io.sentry.android.core.internal.gestures.g()
        // Kind 20 leaves scope.n() alone while gestures has no active transaction, and clears it
        // once gestures holds that same transaction.
        g(20, gestures); assertSame(tx, scope.n())
        gestures.activeTransaction = tx; g(20, gestures); assertNull(scope.n())
        val uuid = UUID.randomUUID(); val id = w_2(uuid)
        // Kind 22 sets scope.i() to the replay object's id; kind 23 keeps it for w_2() and sets
        // w_2.b for w_2(uuid).
        g(22, io.sentry.android.replay.n_2(id)); assertEquals(id, scope.i())
        g(23, w_2()); assertEquals(id, scope.i())
        g(23, w_2(uuid)); assertEquals(w_2.b, scope.i())
        // Kind 14 adds the value to scope.values.
        val value = a1.b_2(); g(14, value); assertEquals(listOf(value), scope.values)
    }

    @Test fun replayStartSetsIdAndScreen() {
        val id = w_2(); val pool = Executors.newSingleThreadExecutor()
        val strategy = io.sentry.android.replay.capture.p_2(options.apply { threadChecker = U2_2.Threads { true } }, pool, id)
        val scope = Scope().apply { screen = "ru.belleno.mans3.MainActivity" }
        // Calling kind 24 twice sets scope.i() to the strategy's id and keeps the screen name's
        // part after the last dot, MainActivity; persisted still holds a single entry.
        val start = td(24, strategy); start.g(scope); start.g(scope)
        assertEquals(id, scope.i()); assertEquals("MainActivity", strategy.l.b.get())
        // While the checker returns true, persisted is read only after the pool has drained; once
        // it returns false, it is read right after the call.
        pool.shutdown(); pool.awaitTermination(5, TimeUnit.SECONDS)
        assertEquals(mapOf("replay.screen-at-start" to "MainActivity"), strategy.persisted)
        options.threadChecker = U2_2.Threads { false }
        scope.screen = "Plain"; start.g(scope)
        assertEquals("Plain", strategy.persisted["replay.screen-at-start"])
    }

    @Test fun reactNativeEventsTagged() {
        // Builds an event whose c is an SdkVersion with the given name, or null, passes it through
        // kind 0 with a null target and returns its tags.
        fun tags(name: String?) = k2_2().apply { c = name?.let(::SdkVersion); td(0, null).i(this, null) }.tags
        val android = "event.origin" to "android"
        // Only the two react-native names are tagged, with origin android and environment java or
        // native matching the name; other names and a missing SDK version get no tags.
        assertEquals(mapOf(android, "event.environment" to "java"), tags("sentry.java.android.react-native"))
        assertEquals(mapOf(android, "event.environment" to "native"), tags("sentry.native.android.react-native"))
        assertTrue(tags("sentry.java.android").isEmpty() && tags(null).isEmpty())
        // The call returns the same event object it was given.
        val event = k2_2(); assertSame(event, td(0, TaskDispatcher(0, null)).i(event, null))
    }

    @Test fun imeContentCommitted() {
        val view = l.v_2(act); val got = mutableListOf<ContentInfo>()
        // Collects each ContentInfo the view receives for image types; returning null leaves no
        // content unhandled.
        view.setOnReceiveContentListener(arrayOf("image/*")) { _, c -> got += c; null }
        val img = Uri.parse("content://x/img/1"); val link = Uri.parse("https://e.com/1.png")
        val info = O.InputContentInfoImpl(InputContentInfo(img, ClipDescription("img", arrayOf("image/png")), link))
        val opts = Bundle().apply { putString("k", "v") }
        // With flag 1 the content arrives with source 2, the image URI, the link and extras
        // holding the caller's key plus the compat key, while the caller's own bundle keeps only
        // its key.
        assertTrue(td(0, view).j(n1.l_2(info), 1, opts))
        val c = got.single()
        assertEquals(2, c.source); assertEquals(img, c.clip.getItemAt(0).uri); assertEquals(link, c.linkUri)
        assertEquals(setOf("k", "androidx.core.view.extra.INPUT_CONTENT_INFO"), c.extras!!.keySet())
        assertEquals(setOf("k"), opts.keySet())
        // With flag 0 the extras carry only the caller's key.
        assertTrue(td(0, view).j(n1.l_2(info), 0, opts)); assertEquals(setOf("k"), got[1].extras!!.keySet())
        // A delegate whose i() throws SecurityException makes the call return false, deliver
        // nothing and log under InputConnectionCompat.
        val denied = object : O.g by info { override fun i() = throw SecurityException() }
        assertFalse(td(0, view).j(n1.l_2(denied), 1, null))
        assertEquals(2, got.size); assertTrue(ShadowLog.getLogsForTag("InputConnectionCompat").isNotEmpty())
    }

    @Test fun signInTaskSettlesPromise() {
        val module = RNGoogleSigninModule()
        // Stores a fresh promise as the module's pending one and adds a kind-0 dispatcher as the
        // task's completion listener.
        fun settle(task: Task<Any?>) = Promise().also { module.pending = it; task.addOnCompleteListener(td(0, module)) }
        // A successful task resolves the promise with its value, and a failed one rejects it with
        // the exception's message.
        assertEquals("account", settle(Task("account", null)).value)
        assertEquals("cancelled", settle(Task(null, Exception("cancelled"))).message)
    }

    @Test fun appMetricaBarrierAndStandbyBucket() {
        // Kind 0 over a J5_2 marks it released when the wait finishes.
        val barrier = J5_2(); td(0, barrier).onWaitFinished()
        assertTrue(barrier.released)
        val usm = act.getSystemService(UsageStatsManager::class.java)
        Shadows.shadowOf(usm).setCurrentAppStandbyBucket(UsageStatsManager.STANDBY_BUCKET_RARE)
        // Kind 0 over d2_2 returns the standby bucket that the shadow reports.
        assertEquals(UsageStatsManager.STANDBY_BUCKET_RARE, td(0, d2_2()).apply(usm))
    }

    @Test fun dragHandleClickTogglesSheet() {
        val handle = g4.g(); val view = act.window.decorView
        // While the handle isn't interactable the call returns false; once it is, the call returns
        // true and the handle's state becomes EXPANDED.
        assertFalse(td(0, handle).b(view))
        handle.interactable = true
        assertTrue(td(0, handle).b(view)); assertEquals(g4.g.EXPANDED, handle.state)
    }
}
