/*
 * Tests DeviceInfoFactory, whose kind number chooses what each entry point does. The cases cover
 * writing and reading cipher IVs, application info and labels, view manager providers, scope
 * tagging, an uptime clock, lazily built values, system service readers, JSON merging, a database
 * check and a throwable filter.
 */
package device.info

import android.app.*
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import android.telephony.SubscriptionManager
import androidx.core.app.FrameMetricsAggregator
import com.swmansion.gesturehandler.react.*
import io.appmetrica.analytics.impl.G0_2
import io.sentry.*
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import java.io.*
import java.time.Duration
import javax.crypto.*

@RunWith(RobolectricTestRunner::class)
class MiscTest {
    private val ctx = RuntimeEnvironment.getApplication()
    // A fresh 128-bit AES key for each test instance, used for both encryption and decryption.
    private val key = KeyGenerator.getInstance("AES").apply { init(128) }.generateKey()
    private fun f(kind: Int) = DeviceInfoFactory(kind)

    @Test fun ivWrittenAheadOfCiphertextAndReadBack() {
        // For CBC and GCM, kind 1 initialises the encrypting cipher and writes exactly its IV, and
        // the ciphertext follows; kinds 2 and 3 read that IV back before decrypting the rest.
        for ((t, kind) in listOf("AES/CBC/PKCS5Padding" to 2, "AES/GCM/NoPadding" to 3)) {
            val enc = Cipher.getInstance(t)
            val out = ByteArrayOutputStream()
            f(1).writeIv(enc, key, out)
            assertArrayEquals(enc.iv, out.toByteArray())
            out.write(enc.doFinal("hello".toByteArray()))
            val input = ByteArrayInputStream(out.toByteArray())
            val dec = Cipher.getInstance(t)
            // initDecryptCipher must consume only the IV, leaving the stream at the ciphertext for
            // doFinal.
            f(kind).initDecryptCipher(dec, key, input)
            assertEquals("hello", String(dec.doFinal(input.readBytes())))
        }
        // Kind 0 reads no IV: the whole stream is ciphertext (ECB).
        val ecb = "AES/ECB/PKCS5Padding"
        val input = ByteArrayInputStream(Cipher.getInstance(ecb).apply { init(Cipher.ENCRYPT_MODE, key) }.doFinal("hello".toByteArray()))
        val dec = Cipher.getInstance(ecb)
        f(0).initDecryptCipher(dec, key, input)
        assertEquals("hello", String(dec.doFinal(input.readBytes())))
    }

    @Test fun ivReadErrors() {
        // A 10-byte stream makes both IV-reading kinds throw IOException.
        for (kind in listOf(2, 3)) assertThrows(IOException::class.java) {
            f(kind).initDecryptCipher(Cipher.getInstance("AES/GCM/NoPadding"), key, ByteArrayInputStream(ByteArray(10)))
        }
    }

    @Test fun applicationLabel() {
        val info = ctx.applicationInfo
        // With no label resource the non-localized label is used; with one, its string, OK, is
        // returned instead.
        info.labelRes = 0
        info.nonLocalizedLabel = "Manuals"
        assertEquals("Manuals", f(27).a(ctx))
        info.labelRes = android.R.string.ok
        assertEquals("OK", f(27).a(ctx))
    }

    @Test fun applicationInfoLookups() {
        for (kind in listOf(26, 28)) assertEquals(ctx.packageName, (f(kind).a(ctx) as ApplicationInfo).packageName)
        // A context wrapper with no base context makes each of kinds 26, 27 and 28 return null
        // instead of throwing.
        for (kind in listOf(26, 27, 28)) assertNull(f(kind).a(ContextWrapper(null)))
    }

    @Test fun gestureHandlerViewManagerProvider() {
        assertTrue(f(5).get() is RNGestureHandlerRootViewManager)
        val p = f(4)
        assertTrue(p.get() is RNGestureHandlerButtonViewManager)
        // Kind 4 builds a new view manager on every get.
        assertNotSame(p.get(), p.get())
    }

    @Test fun diagnosticScopeTagging() {
        val scope = Scope().apply { configure(f(7)) }
        // Kind 7, used as a scope configuration, sets exactly these three tags.
        assertEquals(mapOf("is_test" to "true", "diagnostic" to "manuals_release", "app_package" to "ru.belleno.mans3"), scope.tags)
    }

    @Test fun uptimeClock() {
        val start = f(25).f()
        // Kind 25 follows SystemClock.uptimeMillis, so advancing the shadow clock by 250 ms moves
        // its value by 250.
        assertEquals(SystemClock.uptimeMillis(), start)
        ShadowSystemClock.advanceBy(Duration.ofMillis(250))
        assertEquals(start + 250, f(25).f())
    }

    @Test fun lazyValues() {
        assertTrue(f(20).e() is U2_2)
        // Kind 21 builds a new object on every call; the other kinds are checked only by type.
        assertNotSame(f(21).e(), f(21).e())
        assertTrue(f(23).e() is X1_2)
        assertTrue(f(22).e() is FrameMetricsAggregator)
    }

    @Test fun appMetricaReaders() {
        // Each reader kind applies to one system service or to an activity; kind 11 given an
        // ActivityManager throws ClassCastException.
        assertEquals(0, f(11).apply(ctx.getSystemService(UiModeManager::class.java)))
        assertEquals(1, f(13).apply(Robolectric.buildActivity(Activity::class.java).setup().get()))
        assertEquals(emptyList<Any>(), f(14).apply(ctx.getSystemService(SubscriptionManager::class.java)))
        val am = ctx.getSystemService(ActivityManager::class.java)!!
        assertEquals(am.memoryClass, f(10).apply(am))
        assertThrows(ClassCastException::class.java) { f(11).apply(am) }
        val g0 = G0_2()
        // Kinds 8 and 9 wrap a G0_2 with via set to "a" and "b"; kind 8 keeps the same G0_2 as its
        // source.
        assertEquals("b", f(9).a(g0).via)
        assertSame(g0, f(8).a(g0).let { assertEquals("a", it.via); it.source })
    }

    @Test fun jsonCombine() {
        val x = JSONObject("{\"a\":1}")
        val y = JSONObject("{\"a\":2,\"b\":3}")
        // For a key in both objects, kind 17 takes the second object's value and kind 16 keeps the
        // first's; both add keys found only in the second.
        assertEquals("{\"a\":2,\"b\":3}", f(17).a(x, y).toString())
        assertEquals("{\"a\":1,\"b\":3}", f(16).a(x, y).toString())
    }

    @Test fun databaseCheckAndThrowableFilter() {
        val db = SQLiteDatabase.create(null)
        // Kind 15 reports true for an open database and false once it is closed.
        assertTrue(f(15).a(db))
        db.close()
        assertFalse(f(15).a(db))
        // Kind 18 is false for a plain exception and true when the cause has a stack frame in the
        // package named below.
        assertFalse(f(18).a(RuntimeException()))
        val own = RuntimeException().apply { stackTrace = arrayOf(StackTraceElement("io.appmetrica.analytics.impl.X", "m", null, 1)) }
        assertTrue(f(18).a(IllegalStateException(own)))
    }
}
