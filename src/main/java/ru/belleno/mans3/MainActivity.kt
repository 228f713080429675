/*
 * Hosts the React Native screen and forwards Android activity callbacks to it. Nearly every
 * callback reads the host from reactDelegate.dispatcher and passes the event to the ReactHostImpl
 * and its ReactContext, but only when FeatureFlags.enabled() and a host is present; otherwise it
 * falls back to the platform behaviour. onResume and onPause keep the host's lifecycle state in
 * step by switching it between RESUMED and BEFORE_RESUME. Permission results wait for RESUMED
 * before they run. Creation goes through initializeReactActivity, which runs the superclass
 * onCreate and then the delegate's initialization.
 */
package ru.belleno.mans3

import surface.ReactSurface
import surface.StopSurfaceOperation
import surface.LogErrorConsumer
import surface.SurfaceStopCallback

import app.ui.ResultDispatcher
import app.ui.BackPressedCallback
import app.ui.PermissionRequest
import app.ui.HostHandle
import app.ui.AppHost

import delegate.ActivityDelegate
import delegate.DelegateMode

import flags.FeatureFlags
import flags.FlagProvider

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.view.KeyEvent
import android.view.View
import android.widget.EditText

import com.facebook.react.ReactRootView
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.common.LifecycleState
import com.facebook.react.devsupport.inspector.FrameTimingsObserver
import com.facebook.react.modules.appearance.AppearanceModule
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.runtime.ReactInstance

import compat.AppCompatStateProvider
import compat.ComponentActivity
import compat.ContextAvailableListener

import java.util.concurrent.Executor

import core.BackHandlerOwner
import core.HostCallbacks

import app.annotations.ModuleSpec
import common.DelegateTask
import display.WindowHelper
import logging.LogUtil
import state.StateRegistry
import tasks.Task
import tasks.TaskExecutors
import tracing.TraceSections

class MainActivity : ComponentActivity(), BackHandlerOwner, HostCallbacks
{
    // Runs during construction, so both registrations are in place before onCreate is called.
    init {
        (savedStateController.registry as StateRegistry).registerProvider("androidx:appcompat", AppCompatStateProvider(this))
        addContextListener(ContextAvailableListener(this))
    }

    // Added to the back dispatcher only when both the device SDK and the target SDK are 36 or
    // higher (see initializeReactActivity). handleBackPress switches it off around the default
    // handling.
    val backPressedCallback = BackPressedCallback(0, this)

    // Holds the dispatcher that the lifecycle callbacks below read. It also holds the pending
    // permission request shared by onRequestPermissionsResult and onResume.
    val reactDelegate = ActivityDelegate(
        this,
        DelegateMode.defaultMode
    )

    // The callback is switched off while super.onBackPressed() runs, so the default handling runs
    // without it enabled. It is switched back on afterwards so it handles the next press.
    override fun handleBackPress() {
        backPressedCallback.isEnabled = false
        super.onBackPressed()
        backPressedCallback.isEnabled = true
    }

    // Forwards the result to the React context when the new host is active. If the context is not
    // ready, the result is not delivered; instead the action string describing the call and an
    // error message are passed to impl.g.
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val dispatcher = reactDelegate.dispatcher as ResultDispatcher
        if (FeatureFlags.enabled()) {
            val reactHost = dispatcher.callback as HostHandle?
            if (reactHost != null) {
                val activity = dispatcher.activity as MainActivity
                val impl = reactHost as ReactHostImpl
                val action = "onActivityResult(activity = \"" + activity + "\", requestCode = \"" + requestCode +
                    "\", resultCode = \"" + resultCode + "\", data = \"" + data + "\")"
                val context: ReactContext? = impl.c()
                if (context != null) {
                    context.onActivityResult(activity, requestCode, resultCode, data)
                    return
                }
                impl.g(action, "Tried to access onActivityResult while context is not ready", null)
            }
        }
    }

    // When the host has a running instance with a DeviceEventManagerModule, the press is sent to
    // JavaScript as a hardware back event and super is skipped. In every other case, including
    // when the flag is off, super.onBackPressed() runs.
    public override fun onBackPressed() {
        val dispatcher = reactDelegate.dispatcher as ResultDispatcher
        if (FeatureFlags.enabled()) {
            val reactHost = dispatcher.callback as HostHandle?
            if (reactHost != null) {
                val impl = reactHost as ReactHostImpl
                // Fails when called off the UI thread.
                UiThreadUtil.assertOnUiThread()
                val instance: ReactInstance? = impl.j
                if (instance != null) {
                    // The module is looked up by the name in its ModuleSpec annotation. Without
                    // the annotation there is no lookup, and the press falls through to super.
                    val annotation = DeviceEventManagerModule::class.java.getAnnotation(ModuleSpec::class.java)
                    val module = (if (annotation != null) instance.d(annotation.name) else null) as DeviceEventManagerModule?
                    if (module != null) {
                        module.emitHardwareBackPressed()
                        return
                    }
                }
            }
        }
        super.onBackPressed()
    }

    // Acts only when the host's context exists. It may lay surfaces out again after a font-scale
    // change, and it then passes the activity to AppearanceModule. Without a host or context,
    // nothing beyond super happens.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val dispatcher = reactDelegate.dispatcher as ResultDispatcher
        if (FeatureFlags.enabled()) {
            val reactHost = dispatcher.callback as HostHandle?
            if (reactHost != null) {
                // checkNotNull throws IllegalStateException if the dispatcher has no activity at
                // this point.
                val activity = checkNotNull(dispatcher.activity as MainActivity?)
                val impl = reactHost as ReactHostImpl
                val context: ReactContext? = impl.c()
                if (context != null) {
                    if ((FeatureFlags.provider as FlagProvider).enableFontScaleChangesUpdatingLayout()) {
                        val fontScale = io.sentry.config.a_2.N(1.0)
                        com.facebook.imagepipeline.nativecode.b_2.x(context)
                        // Surfaces are laid out again only when the scale actually changed.
                        if (fontScale != io.sentry.config.a_2.N(1.0)) {
                            // Locks the same collection that onDestroy removes surfaces from, so
                            // this iteration cannot overlap a removal.
                            synchronized(impl.h_2) {
                                for (surface in impl.h_2) {
                                    // Surfaces whose view has already been collected are skipped.
                                    val view: View? = surface.viewRef.get()
                                    if (view != null) {
                                        view.requestLayout()
                                    }
                                }
                            }
                        }
                    }
                    val appearanceModule = context.getNativeModule(AppearanceModule::class.java)
                    if (appearanceModule != null) {
                        appearanceModule.onConfigurationChanged(activity)
                        return
                    }
                }
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The launch intent may ask for the diagnostic mode.
        val startedFromDiagnosticNotification =
            intent?.getBooleanExtra(
                EXTRA_INETTOOLS_DIAGNOSTIC,
                false
            ) == true
        // The value is false when there is no intent or the extra is missing, so a normal launch
        // overwrites any earlier true value.
        AppBuildConfigModule.diagnosticRequested = startedFromDiagnosticNotification

        // The saved state is not restored: the activity is created with a null bundle.
        initializeReactActivity(null)
        // WindowHelper is applied only on Android 10 (API 29) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WindowHelper.configure(this.window)
        }
    }

    // Tears down in two steps. First, the root surface (new host) or the root view (old path) is
    // detached. Then the host is told of the destroy, but it acts only if impl.b() returns this
    // same activity.
    public override fun onDestroy() {
        super.onDestroy()
        val dispatcher = reactDelegate.dispatcher as ResultDispatcher

        if (FeatureFlags.enabled()) {
            val surface = dispatcher.rootHost as ReactSurface?
            if (surface != null) {
                val impl = surface.attachedHost()
                if (impl == null) {
                    Task.forError(IllegalStateException("Trying to call ReactSurface.stop(), but no ReactHost is attached."))
                } else {
                    val action = "stopSurface(surfaceId = " + surface.surfaceHandler.surfaceId() + ")"
                    impl.n.enterState(action, "Schedule")
                    impl.n.enterState("detachSurface(surfaceId = " + surface.surfaceHandler.surfaceId() + ")", null)
                    // The surface leaves impl.h_2 at once, under the lock that
                    // onConfigurationChanged also uses. The stop itself runs later as a task.
                    synchronized(impl.h_2) {
                        impl.h_2.remove(surface)
                    }
                    val executor: Executor = impl.d
                    // The stop operation is chained after the task held in impl.i and runs on
                    // executor impl.d. Failures then go to LogErrorConsumer on the immediate
                    // executor, so onDestroy returns without waiting for the stop.
                    val stopCallback = SurfaceStopCallback(impl, action, surface, 1)
                    (impl.i.get() as Task).continueWithTask(StopSurfaceOperation(impl, action, stopCallback, 1), executor)
                        .continueWith(LogErrorConsumer(1), TaskExecutors.immediate)
                }
            }
            // Cleared even when no surface was attached, so a later call finds nothing to stop.
            dispatcher.rootHost = null
        } else {
            // Old path: asserts the UI thread, clears the view's e field and drops the
            // dispatcher's reference to the view.
            val rootView = dispatcher.rootView as ReactRootView?
            if (rootView != null) {
                UiThreadUtil.assertOnUiThread()
                rootView.e = false
                dispatcher.rootView = null
            }
        }

        if (FeatureFlags.enabled()) {
            val reactHost = dispatcher.callback as HostHandle?
            if (reactHost != null) {
                val activity = dispatcher.activity as MainActivity?
                val impl = reactHost as ReactHostImpl
                impl.n.enterState("onHostDestroy(activity)", null)
                // A destroy for an activity other than the one impl.b() returns only records the
                // state entry. The context, impl.h and the frame-timings window are then left
                // untouched.
                if (impl.b() === activity) {
                    val context: ReactContext? = impl.c()
                    impl.o.moveToOnHostDestroy(context)
                    impl.h(null)
                    // Detaches the observer from any window; onResume attaches it to this
                    // activity's window.
                    val observer: FrameTimingsObserver? = impl.t
                    if (observer != null) {
                        observer.setCurrentWindow(null)
                    }
                }
            }
        }
    }

    // Only KEYCODE_MEDIA_FAST_FORWARD is intercepted, and only when the host has dev support.
    // Every other key goes to super.
    public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val dispatcher = reactDelegate.dispatcher as ResultDispatcher
        if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD && FeatureFlags.enabled()) {
            val reactHost = dispatcher.callback as HostHandle?
            val devSupport = if (reactHost != null) (reactHost as ReactHostImpl).f else null
            if (devSupport != null) {
                // Tracking the key on down is what lets the platform deliver onKeyLongPress for it.
                event.startTracking()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    // Back and fast-forward long presses open the dev options dialog when the host has dev
    // support; otherwise super decides. Fast-forward arrives here through the tracking that
    // onKeyDown starts.
    public override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
        val dispatcher = reactDelegate.dispatcher as ResultDispatcher
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) && FeatureFlags.enabled()) {
            val reactHost = dispatcher.callback as HostHandle?
            if (reactHost != null) {
                val devSupport = (reactHost as ReactHostImpl).f
                // Long press opens the options dialog unless dev support is an m_2.
                if (devSupport != null && devSupport !is com.facebook.react.devsupport.m_2) {
                    devSupport.showOptionsDialog()
                    return true
                }
            }
        }
        return super.onKeyLongPress(keyCode, event)
    }

    // Dev support must be present, enabled and not an m_2 for any key to be intercepted. Otherwise
    // the key goes straight to super.
    public override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        val dispatcher = reactDelegate.dispatcher as ResultDispatcher
        val reactHost = dispatcher.callback as HostHandle?
        val devSupport = if (FeatureFlags.enabled()) (reactHost as ReactHostImpl?)?.f else null

        if (devSupport != null && devSupport.supportEnabled() && devSupport !is com.facebook.react.devsupport.m_2) {
            // The menu key is consumed without further action while dev support is enabled.
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                return true
            }
            // A second press of the key within 200 ms counts as a double tap.
            val handled = (dispatcher.handler as com.facebook.react.devsupport.h?)?.let { detector ->
                val activity = dispatcher.activity as MainActivity
                val currentFocus = activity.currentFocus
                var doubleTapped = false
                // Only R counts, and not while an EditText has focus, so typing the letter r in a
                // text field is never taken as a tap.
                if (keyCode == KeyEvent.KEYCODE_R && currentFocus !is EditText) {
                    // The first press sets detector.a and posts d_2 to the main looper after 200
                    // ms. A press that finds detector.a already set clears it and reports the key
                    // as handled. Example: R at 0 ms sets the flag, and R at 150 ms finds it set
                    // and returns true.
                    if (detector.a) {
                        detector.a = false
                        doubleTapped = true
                    } else {
                        detector.a = true
                        Handler(Looper.getMainLooper())
                            .postDelayed(com.facebook.react.devsupport.d_2(2, detector), 200L)
                    }
                }
                // A false result, from a first press or any other key, lets the key fall through
                // to super.
                doubleTapped
            } ?: false
            if (handled) {
                return true
            }
        }

        return super.onKeyUp(keyCode, event)
    }

    // While the host is active, super.onNewIntent is not called on either branch. It runs only
    // when the flag is off or there is no host.
    public override fun onNewIntent(intent: Intent) {
        val dispatcher = reactDelegate.dispatcher as ResultDispatcher
        if (FeatureFlags.enabled()) {
            val reactHost = dispatcher.callback as HostHandle?
            if (reactHost != null) {
                val impl = reactHost as ReactHostImpl
                val context: ReactContext? = impl.c()
                if (context != null) {
                    val action = intent.action
                    val data: Uri? = intent.data
                    // Only VIEW and NDEF_DISCOVERED intents that carry a data URI are emitted to
                    // JavaScript. Every intent, these included, is then passed to the context with
                    // impl.b() as the activity.
                    if (data != null && (Intent.ACTION_VIEW == action ||
                            NfcAdapter.ACTION_NDEF_DISCOVERED == action)) {
                        val eventModule = context.getNativeModule(DeviceEventManagerModule::class.java)
                        if (eventModule != null) {
                            eventModule.emitNewIntentReceived(data)
                        }
                    }
                    context.onNewIntent(impl.b(), intent)
                    return
                }
                // Without a context the intent is not delivered; only the action string and
                // message go to impl.g.
                impl.g("onNewIntent(intent = \"" + intent + "\")",
                    "Tried to access onNewIntent while context is not ready", null)
                return
            }
        }
        super.onNewIntent(intent)
    }

    // Clears impl.p, which onResume set to this activity. It always leaves the lifecycle manager
    // at BEFORE_RESUME.
    public override fun onPause() {
        super.onPause()
        val dispatcher = reactDelegate.dispatcher as ResultDispatcher
        if (FeatureFlags.enabled()) {
            val reactHost = dispatcher.callback as HostHandle?
            if (reactHost != null) {
                val pausedActivity = dispatcher.activity as MainActivity?
                val impl = reactHost as ReactHostImpl
                impl.n.enterState("onHostPause(activity)", null)
                val activity: Activity? = impl.b()
                if (activity != null) {
                    // The paused activity is compared by reference with impl.b(). A mismatch
                    // builds a message that names both activities.
                    val isCurrent = pausedActivity === activity
                    if (!isCurrent) {
                        val message = "Pausing an activity that is not the current activity, this is incorrect! Current activity: " +
                            activity.javaClass.simpleName + " Paused activity: " +
                            (if (pausedActivity == null) "null" else "MainActivity")
                        // The flag chooses between logging a warning and passing the false result
                        // with the message to g.i.
                        if ((FeatureFlags.provider as FlagProvider).skipActivityIdentityAssertionOnHostPause()) {
                            LogUtil.warn("ReactHost", "onHostPause(activity)", message)
                        } else {
                            com.google.android.gms.internal.auth.g.i(isCurrent, message)
                        }
                    }
                }
                impl.p = null
                val lifecycleManager = impl.o
                val context: ReactContext? = impl.c()
                val tracker = lifecycleManager.tracker
                if (context != null) {
                    // A context that never resumed is resumed and then paused, so it never sees a
                    // pause without a resume. At BEFORE_RESUME nothing is sent.
                    val state = lifecycleManager.state
                    if (state != LifecycleState.BEFORE_CREATE) {
                        if (state == LifecycleState.RESUMED) {
                            tracker.enterState("ReactContext.onHostPause()", null)
                            context.onHostPause()
                        }
                    } else {
                        tracker.enterState("ReactContext.onHostResume()", null)
                        context.onHostResume(activity)
                        tracker.enterState("ReactContext.onHostPause()", null)
                        context.onHostPause()
                    }
                }
                // Set even when there is no context, so the next onResume sees a state other than
                // RESUMED and resumes the context again.
                lifecycleManager.state = LifecycleState.BEFORE_RESUME
            }
        }
    }

    // A result that arrives while the host is not RESUMED is stored for onResume to run. No host
    // counts as BEFORE_CREATE. Only one request is held, so a second result before the next resume
    // replaces the first.
    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val delegate = reactDelegate
        val activity: Activity = delegate.activity as MainActivity
        val permissionRequest = PermissionRequest(delegate, requestCode, permissions, grantResults)

        val appHost = (activity.application as AppHost)
        // Requires the new architecture; otherwise this throws RuntimeException before the result
        // is used.
        val reactHost = (if (delegate.isNewArchEnabled) {
            (appHost as MainApplication).hostHolder.value
        } else {
            throw RuntimeException("You should not use ReactNativeHost directly in the New Architecture")
        }) as HostHandle?
        val lifecycleState = if (reactHost != null) {
            (reactHost as ReactHostImpl).o.state
        } else {
            LifecycleState.BEFORE_CREATE
        }
        if (lifecycleState == LifecycleState.RESUMED) {
            permissionRequest.invoke()
        } else {
            delegate.pendingPermission = permissionRequest
        }
    }

    // When a host is present, the host resume steps run before the pending permission request, so
    // that request runs after the state has moved to RESUMED. The pending request runs even when
    // the flag is off.
    public override fun onResume() {
        super.onResume()
        val delegate = reactDelegate
        val dispatcher = delegate.dispatcher as ResultDispatcher
        val activity = dispatcher.activity as MainActivity?
            ?: throw ClassCastException("Host Activity `" + dispatcher.activity.javaClass.simpleName + "` does not implement DefaultHardwareBackBtnHandler")
        if (FeatureFlags.enabled()) {
            val reactHost = dispatcher.callback as HostHandle?
            if (reactHost != null) {
                val impl = reactHost as ReactHostImpl
                // Stored here and cleared in onPause.
                impl.p = activity
                impl.n.enterState("onHostResume(activity)", null)
                impl.h(activity)
                val observer: FrameTimingsObserver? = impl.t
                if (observer != null) {
                    observer.setCurrentWindow(activity.window)
                }
                val lifecycleManager = impl.o
                val context: ReactContext? = impl.c()
                val currentState = lifecycleManager.state
                // Repeated onResume calls with no pause in between do not call onHostResume a
                // second time.
                if (currentState != LifecycleState.RESUMED) {
                    if (context != null) {
                        lifecycleManager.tracker.enterState("ReactContext.onHostResume()", null)
                        context.onHostResume(activity)
                    }
                    // The state becomes RESUMED even when there is no context yet.
                    lifecycleManager.state = LifecycleState.RESUMED
                }
            }
        }

        (delegate.pendingPermission as PermissionRequest?)?.let { permissionRequest ->
            permissionRequest.invoke()
            delegate.pendingPermission = null
        }
    }

    // The state entry is recorded either way, but the hint reaches the context only when one
    // exists.
    public override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        val dispatcher = reactDelegate.dispatcher as ResultDispatcher
        if (FeatureFlags.enabled()) {
            val reactHost = dispatcher.callback as HostHandle?
            if (reactHost != null) {
                val activity = dispatcher.activity as MainActivity?
                val impl = reactHost as ReactHostImpl
                impl.n.enterState("onUserLeaveHint(activity)", null)
                val context: ReactContext? = impl.c()
                if (context != null) {
                    context.onUserLeaveHint(activity)
                }
            }
        }
    }

    // Works like onActivityResult: without a context the change is not delivered and is only
    // reported through impl.g.
    public override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val dispatcher = reactDelegate.dispatcher as ResultDispatcher
        if (FeatureFlags.enabled()) {
            val reactHost = dispatcher.callback as HostHandle?
            if (reactHost != null) {
                val impl = reactHost as ReactHostImpl
                val context: ReactContext? = impl.c()
                if (context != null) {
                    context.onWindowFocusChange(hasFocus)
                    return
                }
                impl.g("onWindowFocusChange(hasFocus = \"" + hasFocus + "\")",
                    "Tried to access onWindowFocusChange while context is not ready", null)
            }
        }
    }

    // Runs the superclass onCreate and then the React delegate's initialization.
    fun initializeReactActivity(bundle: Bundle?) {
        // onCreate calls this method instead of super.onCreate, so this is where the superclass
        // onCreate runs, with whatever bundle is passed in.
        super.onCreate(bundle)
        val delegate = reactDelegate
        val initTask = DelegateTask(3, delegate)
        // The trace section is closed in finally, so it ends even if the delegate's initialization
        // throws.
        TraceSections.begin("ReactActivityDelegate.onCreate::init")
        try {
            initTask.run()
        } finally {
            Trace.endSection()
        }
        // Both the device SDK and the app's target SDK must be 36 or higher; otherwise the back
        // callback is never registered.
        if (Build.VERSION.SDK_INT >= 36 && applicationInfo.targetSdkVersion >= 36) {
            backDispatcher().addCallback(this, backPressedCallback)
        }
    }

    companion object {
        /**
         * Boolean intent extra read in onCreate.
         */
        private const val EXTRA_INETTOOLS_DIAGNOSTIC = "inettools_diagnostic"
    }
}
