/*
 * Robolectric tests of the main activity and the host it builds. Each starts from reset static
 * state and a fully set-up activity. Tests drive lifecycle, intents, results, keys and
 * configuration through the activity controller. They then check the host's context, modules,
 * surfaces and the JS events recorded by name. The reset in start() must run before setup, because
 * the host and the inset-registration flag are static and would otherwise leak between tests.
 */
package ru.belleno.mans3

import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.E_2
import app.adapters.InsetAdapter
import app.host.SwitchSupplier
import app.insets.InsetListenerRegistry
import app.insets.InsetSource
import app.owners.ViewOwner
import app.owners.ViewOwnerAdapter
import app.packages.ModulePackage
import app.reacthost.HostHolder
import app.screens.ScreenView
import app.sheets.DismissController
import app.sheets.ScreenController
import app.sheets.ScreenEvent
import app.sheets.ScreenEventTarget
import app.ui.ResultDispatcher
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.LifecycleState
import com.facebook.react.devsupport.interfaces.DevSupportManager
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.th3rdwave.safeareacontext.SafeAreaContextModule
import core.HostCallbacks
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import surface.SurfaceRootView

@RunWith(RobolectricTestRunner::class)
class HostTest {
    /**
     * Rebuilt by start() for every test; the getters below read through it and the static host
     * holder.
     */
    private lateinit var ctl: org.robolectric.android.controller.ActivityController<MainActivity>
    private val a get() = ctl.get()
    private val host get() = HostHolder.reactHost!!
    private val ctx get() = host.c()!!
    /**
     * Returns the payloads of recorded JS events whose name matches, in emission order.
     */
    private fun js(name: String) = ctx.jsEvents.filter { it.first == name }.map { it.second as ReadableMap? }
    /**
     * Runs pending main-looper tasks, needed when work is posted rather than done inline.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before fun start() {
        HostHolder.reactHost = null
        InsetListenerRegistry.isRegistered = false
        ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /**
     * Start-up must reuse one host: the application holder and supplier kind 7 both return it. It
     * has 22 packages and a registered component factory. Its single surface is running, its root
     * view is the content's first child, and the dispatcher points at it.
     */
    @Test fun startUpBuildsOneHostAndShowsItsSurface() {
        val app = a.application as MainApplication
        assertSame(host, app.hostHolder.value)
        assertSame(host, SwitchSupplier(7, app)())
        assertEquals(22, host.delegate.reactPackages.size)
        assertTrue(host.componentFactory.registered)
        val surface = host.h_2.single()
        assertTrue(surface.surfaceHandler.isRunning)
        assertSame(surface.viewRef.get(), a.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as SurfaceRootView)
        assertSame(surface, (a.reactDelegate.dispatcher as ResultDispatcher).rootHost)
    }

    /**
     * Modules are cached by name, unknown names give null, and each package index advertises only
     * its own module info.
     */
    @Test fun modulesAreCreatedOnceByName() {
        val backup = ctx.getNativeModule("DeviceBackup")
        assertTrue(backup is DeviceBackupModule)
        assertSame(backup, ctx.getNativeModule("DeviceBackup"))
        val names = listOf("DeviceMedia", "PdfTextExtractor", "AppBuildConfig", "ViewerOrientationController",
            "RNCSafeAreaContext", "RNSModule", "RNDocumentPicker", "ReactNativeBlobUtil")
        assertEquals(names, names.map { ctx.getNativeModule(it)!!.getName() })
        assertNull(ctx.getNativeModule("Missing"))
        assertEquals(mapOf("RNCSafeAreaContext" to ReactModuleInfo("RNCSafeAreaContext", SafeAreaContextModule::class.java.name, true, false, true)),
            ModulePackage(0).getReactModuleInfoProvider().getReactModuleInfos())
        assertEquals(setOf("DeviceBackup"), ModulePackage(3).getReactModuleInfoProvider().getReactModuleInfos().keys)
    }

    @Test fun viewManagersPerPackageKind() {
        assertEquals(21, host.j!!.viewManagers.size)
        assertTrue(InsetListenerRegistry.isRegistered)
        assertTrue(ShadowLog.getLogsForTag("[RNScreens]").isEmpty())
        val other = ReactApplicationContext(a)
        // Creating view managers for another context gives 2 + 19 = 21 across the packages,
        // matching the host's count. This path also logs one warning and two helper messages.
        assertEquals(listOf(2, 0, 19, 0, 0, 0, 0), (0..6).map { ModulePackage(it).createViewManagers(other).size })
        assertEquals(1, ShadowLog.getLogsForTag("[RNScreens]").size)
        assertEquals(2, ShadowLog.getLogsForTag("ScreenDummyLayoutHelper").size)
    }

    @Test fun lifecycleIsForwarded() {
        val seen = mutableListOf<String>()
        // The listener gets a "resume" at once because the host is already resumed.
        ctx.addLifecycleEventListener(object : LifecycleEventListener {
            override fun onHostResume() { seen += "resume" }
            override fun onHostPause() { seen += "pause" }
            override fun onHostDestroy() { seen += "destroy" }
        })
        assertSame(a, ctx.currentActivity)
        // Forced back to BEFORE_CREATE, a pause moves the state only to BEFORE_RESUME; listeners
        // see resume then pause. The full teardown then ends at BEFORE_CREATE with no current
        // activity and the inset registration removed.
        host.o.state = LifecycleState.BEFORE_CREATE
        ctl.pause()
        assertEquals(LifecycleState.BEFORE_RESUME, host.o.state)
        ctl.resume().pause().stop().destroy()
        assertEquals(listOf("resume", "resume", "pause", "resume", "pause", "destroy"), seen)
        assertEquals(LifecycleState.BEFORE_CREATE, host.o.state)
        assertNull(ctx.currentActivity)
        assertNull(host.b())
        assertFalse(InsetListenerRegistry.isRegistered)
    }

    /**
     * Each capture starts an activity for result and creates one file in the journal directory.
     * RESULT_OK resolves with JPEG metadata whose size is the 3 bytes written. A cancel settles
     * with null, and the check expects the journal to still hold one file.
     */
    @Test fun activityResultsSettleCaptures() {
        val media = ctx.getNativeModule("DeviceMedia") as DeviceMediaModule
        val photo = Promise()
        media.capturePhoto(photo)
        File(a.filesDir, "device-journal").listFiles()!!.single().writeBytes(byteArrayOf(1, 2, 3))
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        val map = photo.value as ReadableMap
        assertEquals("image/jpeg", map.getString("mimeType"))
        assertEquals(3.0, map.getDouble("size"), 0.0)
        val cancelled = Promise()
        media.capturePhoto(cancelled)
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(cancelled.settled)
        assertNull(cancelled.value)
        assertEquals(1, File(a.filesDir, "device-journal").listFiles()!!.size)
    }

    @Test fun deepLinksReachJsAndListeners() {
        val intents = mutableListOf<Intent>()
        ctx.addActivityEventListener(object : BaseActivityEventListener() {
            override fun onNewIntent(intent: Intent) { intents += intent }
        })
        // Only the intent carrying data emits a url event, but listeners receive both intents.
        ctl.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("manuals://reminder/dev-1/rem-1")))
        ctl.newIntent(Intent(Intent.ACTION_VIEW))
        assertEquals(listOf("manuals://reminder/dev-1/rem-1"), js("url").map { it!!.getString("url") })
        assertEquals(2, intents.size)
    }

    @Test fun backGoesToJsThenFallsBack() {
        // The first back press goes to JS and does not finish; only the default handler, run after
        // idling, finishes. With host.j cleared, back finishes directly.
        a.onBackPressed()
        assertEquals(1, js("hardwareBackPress").size)
        assertFalse(a.isFinishing)
        (ctx.getNativeModule("DeviceEventManager") as DeviceEventManagerModule).invokeDefaultBackPressHandler()
        idle()
        assertTrue(a.isFinishing)
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host.j = null
        second.onBackPressed()
        assertTrue(second.isFinishing)
    }

    /**
     * Results arrive at once while resumed. While paused they are held, and two results lead to
     * one extra delivery on resume, carrying the later GRANTED.
     */
    @Test fun permissionResultsWaitForResume() {
        val got = mutableListOf<Int>()
        (a as HostCallbacks).requestPermissions(arrayOf(RECORD_AUDIO), 11) { _, _, r -> got += r[0]; false }
        a.onRequestPermissionsResult(11, arrayOf(RECORD_AUDIO), intArrayOf(PERMISSION_GRANTED))
        assertEquals(listOf(PERMISSION_GRANTED), got)
        ctl.pause()
        a.onRequestPermissionsResult(11, arrayOf(RECORD_AUDIO), intArrayOf(PERMISSION_DENIED))
        a.onRequestPermissionsResult(11, arrayOf(RECORD_AUDIO), intArrayOf(PERMISSION_GRANTED))
        assertEquals(1, got.size)
        ctl.resume()
        assertEquals(listOf(PERMISSION_GRANTED, PERMISSION_GRANTED), got)
    }

    /**
     * A font-scale change requests a new layout, and the night qualifier emits appearanceChanged
     * with colorScheme dark.
     */
    @Test fun configChangesRelayoutAndEmitAppearance() {
        val view = host.h_2.single().viewRef.get()!!
        view.layout(0, 0, 10, 10)
        assertFalse(view.isLayoutRequested)
        RuntimeEnvironment.setFontScale(1.3f)
        ctl.configurationChange()
        assertTrue(view.isLayoutRequested)
        RuntimeEnvironment.setQualifiers("+night")
        ctl.configurationChange()
        assertEquals(listOf("dark"), js("appearanceChanged").map { it!!.getString("colorScheme") })
    }

    /**
     * Leave hints pass the activity to listeners, and focus changes forward the boolean unchanged.
     */
    @Test fun userLeaveAndFocusReachListeners() {
        var left: Activity? = null
        val focus = mutableListOf<Boolean>()
        ctx.addActivityEventListener(object : BaseActivityEventListener() {
            override fun onUserLeaveHint(activity: Activity?) { left = activity }
        })
        ctx.addWindowFocusChangeListener { focus += it }
        ctl.userLeaving().windowFocusChanged(false)
        assertSame(a, left)
        assertEquals(listOf(false), focus)
    }

    /**
     * With host.j cleared, each call is recorded as a soft error in call order instead of being
     * delivered.
     */
    @Test fun withoutContextWorkIsDroppedAsSoftErrors() {
        host.j = null
        a.onActivityResult(1, Activity.RESULT_OK, null)
        ctl.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("manuals://x"))).windowFocusChanged(true)
        assertEquals(listOf("onActivityResult", "onNewIntent", "onWindowFocusChange").map { "Tried to access $it while context is not ready" },
            host.softErrors.map { it.substringAfter(": ") })
    }

    /**
     * Destroy schedules the stop, detaches and then executes it. The surface list empties, the
     * handler stops, and the dispatcher's root host is cleared.
     */
    @Test fun destroyStopsTheSurface() {
        val surface = host.h_2.single()
        val id = surface.surfaceHandler.surfaceId()
        ctl.pause().stop().destroy()
        assertTrue(host.n.entries.containsAll(listOf("stopSurface(surfaceId = $id): Schedule",
            "detachSurface(surfaceId = $id)", "stopSurface(surfaceId = $id): Execute")))
        assertTrue(host.h_2.isEmpty())
        assertFalse(surface.surfaceHandler.isRunning)
        assertNull((a.reactDelegate.dispatcher as ResultDispatcher).rootHost)
    }

    /**
     * The flag is static and each create overwrites it, so an activity without the extra resets it
     * to false.
     */
    @Test fun diagnosticExtraSetsTheFlag() {
        Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("inettools_diagnostic", true)).create()
        assertTrue(AppBuildConfigModule.diagnosticRequested)
        Robolectric.buildActivity(MainActivity::class.java).create()
        assertFalse(AppBuildConfigModule.diagnosticRequested)
    }

    /**
     * Without dev support, key 90 down is consumed, and a long press and menu-up (82) are not.
     * With support, a long back press (4) opens the options dialog once. Key 46 is consumed only
     * on the second of two quick presses, and a third press starts a new pair. After 300 ms a
     * press is not consumed.
     */
    @Test fun devKeys() {
        fun up(k: Int) = a.onKeyUp(k, KeyEvent(KeyEvent.ACTION_UP, k))
        val down = KeyEvent(KeyEvent.ACTION_DOWN, 90)
        assertTrue(a.onKeyDown(90, down))
        assertFalse(a.onKeyLongPress(90, down))
        assertFalse(up(82))
        var dialogs = 0
        host.f = object : DevSupportManager {
            override fun showOptionsDialog() { dialogs++ }
            override fun supportEnabled() = true
        }
        assertTrue(a.onKeyLongPress(4, KeyEvent(KeyEvent.ACTION_DOWN, 4)))
        assertEquals(1, dialogs)
        assertTrue(up(82))
        assertEquals(listOf(false, true, false), List(3) { up(46) })
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS)
        assertFalse(up(46))
    }

    /**
     * Expected edge-to-edge setup: no status-bar contrast enforcement and a transparent status
     * bar.
     */
    @Test fun windowGoesEdgeToEdge() {
        assertFalse(a.window.isStatusBarContrastEnforced)
        assertEquals(Color.TRANSPARENT, a.window.statusBarColor)
    }

    /**
     * Expected per kind: 0 gives an iterator, 1 and 2 adapters around their argument, 3 null for
     * this activity and 4 "light". Kind 5 emits one event only when a target exists. Kind 6
     * dismisses once across two calls. Kind 8 finishes the activity only for a view built on ctx.
     */
    @Test fun switchSupplierKinds() {
        assertEquals(listOf(1, 2), (SwitchSupplier(0, listOf(1, 2))() as Iterator<*>).asSequence().toList())
        val owner = object : ViewOwner {}
        assertSame(owner, (SwitchSupplier(1, owner)() as ViewOwnerAdapter).owner)
        val insets = object : InsetSource {}
        assertSame(insets, (SwitchSupplier(2, insets)() as InsetAdapter).source)
        assertNull(SwitchSupplier(3, Robolectric.buildActivity(E_2::class.java).setup().get())())
        assertEquals("light", SwitchSupplier(4, ctx.getNativeModule("Appearance")!!)())
        val events = mutableListOf<ScreenEvent>()
        SwitchSupplier(5, ScreenController(ScreenEventTarget({ events += it }, ctx, 7)))()
        SwitchSupplier(5, ScreenController(null))()
        assertEquals(listOf(ScreenEvent(host.h_2.single().surfaceHandler.surfaceId(), 7, 2)), events)
        var dismissed = 0
        val sheet = DismissController { dismissed++ }
        repeat(2) { SwitchSupplier(6, sheet)() }
        assertEquals(1, dismissed)
        assertFalse(sheet.isPresented)
        SwitchSupplier(8, ScreenView(View(a)))()
        assertFalse(a.isFinishing)
        SwitchSupplier(8, ScreenView(View(ctx)))()
        assertTrue(a.isFinishing)
    }
}
