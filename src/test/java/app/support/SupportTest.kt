/*
 * Robolectric tests for support classes around API clients, lifecycle callbacks, per-thread
 * values, connection result delivery and RecyclerView prefetching. Each test builds its subject
 * directly, drives it through the calls it would receive and checks the state that results.
 * Connection results are seen only after the main looper is idled, and prefetch checks read the
 * registry's flat position array.
 */
package app.support

import android.os.Bundle
import android.os.Looper
import android.text.TextPaint
import androidx.recyclerview.widget.RecyclerView
import api.*
import api.telemetry.TelemetryClient
import app.ui.ResultDispatcher
import client.ClientFactory
import com.google.android.gms.common.api.internal.BasePendingResult
import connection.ConnectionResult
import io.sentry.util.k_2
import layout.PrefetchLayoutManager
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import ui.recycler.PrefetchRegistry
import java.nio.ByteBuffer
import java.text.*
import java.util.*

@RunWith(RobolectricTestRunner::class)
class SupportTest {
    private val ctx = RuntimeEnvironment.getApplication()

    // Counts starts and stops, keeps the bundle given to onCreate and the last request code, and
    // saves its start count so saved state can be checked.
    class ConnectionlessLifecycleHelper : LifecycleCallback() {
        var starts = 0; var stops = 0; var request = 0; var restored: Bundle? = null
        override fun start() { starts++ }
        override fun stop() { super.stop(); stops++ }
        override fun onCreate(state: Bundle?) { restored = state }
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) { request = requestCode }
        override fun onSaveInstanceState(out: Bundle) { out.putInt("starts", starts) }
    }

    @Test fun telemetryClient() {
        val api = TelemetryClient.TELEMETRY_API
        val options = ApiOptions()
        // The client hands back the same options object it was built with.
        assertSame(options, TelemetryClient(ctx, null, api, options, ApiSettings()).options)
        assertEquals("ClientTelemetry.API", api.name)
        assertEquals(2, (api.builder as ClientFactory).kind)
        assertEquals(2, api.key.kind)
    }

    @Test fun lifecycleFanOutToCallbacks() {
        val frag = LifecycleHelperFragment()
        val h = ConnectionlessLifecycleHelper()
        assertNull(frag.callbackOrNull)
        frag.addCallback(h)
        assertSame(h, frag.callbackOrNull)
        val saved = Bundle().apply { putBundle("ConnectionlessLifecycleHelper", Bundle()) }
        // The test expects the helper's restored bundle to be the one saved under
        // "ConnectionlessLifecycleHelper".
        frag.D(saved)
        assertSame(saved.getBundle("ConnectionlessLifecycleHelper"), h.restored)
        // After P the helper is started; after N its start count is 2 and the registry state is 3.
        frag.P()
        assertTrue(h.started)
        frag.N()
        assertEquals(2, h.starts)
        assertEquals(3, frag.registry.state)
        // B passes request code 7 to the helper, and O saves the helper's start count, 2, in a
        // nested bundle under the same key.
        frag.B(7, 0, null)
        assertEquals(7, h.request)
        val out = Bundle()
        frag.O(out)
        assertEquals(2, out.getBundle("ConnectionlessLifecycleHelper")!!.getInt("starts"))
        // After Q the helper is stopped exactly once; after H the registry state is 5 and F_3 is
        // set.
        frag.Q()
        assertFalse(h.started)
        assertEquals(1, h.stops)
        frag.H()
        assertEquals(5, frag.registry.state)
        assertTrue(frag.F_3)
        // Once O(null) has run, adding another helper throws IllegalArgumentException.
        frag.O(null)
        assertThrows(IllegalArgumentException::class.java) { frag.addCallback(ConnectionlessLifecycleHelper()) }
    }

    @Test fun pendingResultAdapter() {
        val pending = BasePendingResult<Result>()
        val adapter = PendingResultAdapter(pending)
        // Before the pending result is set, getResult throws IllegalStateException; afterwards it
        // returns that same result object.
        assertThrows(IllegalStateException::class.java) { adapter.getResult() }
        val r = object : Result {}
        pending.setResult(r)
        assertSame(r, adapter.getResult())
    }

    @Test fun perThreadValuesByKind() {
        fun v(kind: Int) = ThreadLocalProvider(kind).get()
        // Each kind gives its own per-thread value: false, a 16384-byte buffer, 0L, a Random, an
        // anti-aliased paint, a 16-element double array, a decimal format, a k_2 and a GMT date
        // format.
        assertEquals(false, v(0))
        assertEquals(16384, (v(1) as ByteBuffer).capacity())
        assertEquals(0L, v(2))
        assertTrue(v(3) is Random)
        assertTrue((v(4) as TextPaint).isAntiAlias)
        assertEquals(16, (v(5) as DoubleArray).size)
        // The decimal format rounds 0.1 + 0.2 to 0.3, prints 1234567 without grouping or decimals
        // and shows 1e-17 as 0.
        assertEquals(listOf("0.3", "1234567", "0"), listOf(0.1 + 0.2, 1234567.0, 1e-17).map((v(6) as DecimalFormat)::format))
        assertTrue(v(7) is k_2)
        val date = v(8) as DateFormat
        assertEquals("Thu, 01 Jan 1970 00:00:00 GMT", date.format(Date(0)))
        // A valid string parses to its epoch millis, and day 32 throws ParseException, so the
        // format is not lenient.
        assertEquals(1700000000000, date.parse("Tue, 14 Nov 2023 22:13:20 GMT")!!.time)
        assertThrows(ParseException::class.java) { date.parse("Thu, 32 Jan 1970 00:00:00 GMT") }
        val p = ThreadLocalProvider(3)
        val mine = p.get()
        // On one thread the same object comes back each time, while another thread gets its own
        // Random.
        assertSame(mine, p.get())
        var other: Any? = null
        Thread { other = p.get() }.apply { start(); join() }
        assertTrue(other is Random && other !== mine)
    }

    @Test fun connectionResultsDeliveredOnManagerHandler() {
        val mgr = ApiManager(Looper.getMainLooper())
        val key = ApiKey()
        val conn = ApiConnection()
        mgr.connections[key] = conn
        val r = ConnectionResult()
        // postResult doesn't deliver at once; the connection sees the result only after the main
        // looper runs the posted work.
        ResultDispatcher(mgr, ApiClient(), key).postResult(r)
        assertNull(conn.last)
        ShadowLooper.idleMainLooper()
        assertSame(r, conn.last)
        // A key with no registered connection reaches no connection, and the earlier result stays.
        ResultDispatcher(mgr, ApiClient(), ApiKey()).postResult(ConnectionResult())
        ShadowLooper.idleMainLooper()
        assertSame(r, conn.last)
    }

    @Test fun prefetchPositionsCollectedGrownAndReset() {
        val lm = object : PrefetchLayoutManager() {
            // Adds one entry per call, with dx as the position and dy as the distance, so the
            // registry's pair layout can be checked.
            override fun collectAdjacentPrefetchPositions(dx: Int, dy: Int, state: RecyclerView.State, registry: PrefetchRegistry) =
                registry.addPosition(dx, dy)
        }.apply { initialPrefetchItemCount = 3 }
        val rv = RecyclerView(ctx).apply { l = lm; k = object : RecyclerView.Adapter() { override fun a() = 5 } }
        val reg = PrefetchRegistry(1)
        // The initial collection gives pairs (0,0), (1,0) and (2,0) followed by unused slots,
        // maxPrefetchCount becomes 3 and the view's cache max becomes 5.
        reg.collectPrefetchPositions(rv, true)
        assertArrayEquals(intArrayOf(0, 0, 1, 0, 2, 0, 0, 0), reg.positionPairs as IntArray)
        assertEquals(3, lm.maxPrefetchCount)
        assertEquals(5, rv.b.cacheMax)
        rv.firstLayoutComplete = true
        reg.startPosition = 4; reg.startOffset = 9
        // A later collection after first layout stores startPosition 4 and startOffset 9 as the
        // only pair, and the remaining slots are set to -1.
        reg.collectPrefetchPositions(rv, false)
        assertArrayEquals(intArrayOf(4, 9, -1, -1, -1, -1, -1, -1), reg.positionPairs as IntArray)
        assertEquals(3, lm.maxPrefetchCount)
        assertTrue(lm.maxPrefetchInitial)
        // toString prints startPosition, startOffset and count under the labels lookupType,
        // lookupFlag and markFilteringSet.
        assertEquals("LookupTable[lookupType=4,lookupFlag=9,markFilteringSet=1]", PrefetchRegistry(0).apply { startPosition = 4; startOffset = 9; count = 1 }.toString())
    }

    @Test fun prefetchSkipsAndRejects() {
        val lm = PrefetchLayoutManager()
        val rv = RecyclerView(ctx).apply { l = lm; k = object : RecyclerView.Adapter() { override fun a() = 5 } }
        val reg = PrefetchRegistry(1)
        // Each call must leave the registry's count at 0.
        fun none(initial: Boolean) = reg.collectPrefetchPositions(rv, initial).also { assertEquals(0, reg.count) }
        none(false) // first layout not complete
        // With rv.d.pending set, and then with prefetch disabled on the layout manager, an initial
        // collection adds nothing.
        rv.d.pending = true
        none(true)
        rv.d.pending = false
        lm.prefetchEnabled = false
        none(true)
        // A negative position and a negative distance are both rejected.
        assertThrows(IllegalArgumentException::class.java) { reg.addPosition(-1, 0) }
        assertThrows(IllegalArgumentException::class.java) { reg.addPosition(0, -1) }
    }
}
