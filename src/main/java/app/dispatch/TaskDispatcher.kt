/*
 * Routes calls from many unrelated callback interfaces through one class: each method casts the
 * stored target to the type it needs and works on it, and the methods e, f, g and construct also
 * switch on kind to pick a case. An instance is built with one kind and one target, so only the
 * methods whose casts fit that target can run; a method whose cast does not fit throws
 * ClassCastException. The cases cover Gson object construction, Sentry feedback, scope, replay and
 * scope-cache callbacks, IME content insertion, and forwarding of Google Sign-In task completion
 * and AppMetrica barrier waits. Nothing is kept between calls except through the target.
 */
package app.dispatch

import M.M_2

import X4.l0_2

import android.app.Activity
import android.app.usage.UsageStatsManager
import android.content.ClipData
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.OpenableColumns
import android.util.Log
import android.view.ContentInfo
import android.view.View
import android.view.inputmethod.InputConnection
import android.widget.Button
import android.widget.Toast

import com.google.android.gms.tasks.Task
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.UnsafeAllocator
import com.google.gson.internal.reflect.ReflectionHelper
import com.reactnativegooglesignin.RNGoogleSigninModule

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.coreapi.internal.servicecomponents.ActivationBarrierCallback
import io.appmetrica.analytics.impl.J5_2
import io.appmetrica.analytics.impl.d2_2
import io.appmetrica.analytics.impl.v2_2
import io.sentry.H2_2
import io.sentry.I1_2
import io.sentry.ILogger
import io.sentry.L_2
import io.sentry.Q1_2
import io.sentry.U2_2
import io.sentry.android.core.A0
import io.sentry.android.core.F0_2
import io.sentry.android.core.F_2
import io.sentry.android.core.FeedbackShakeIntegration
import io.sentry.android.core.d0_2
import io.sentry.d3_2
import io.sentry.g0_2
import io.sentry.g3_2
import io.sentry.i3_2
import io.sentry.k2_2
import io.sentry.m2_2
import io.sentry.s0_2
import io.sentry.t2_2

import java.io.File
import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import l.W0

/**
 * The kind value selects the branch in e, f, g and construct, and target is the one object that
 * every branch reads or changes.
 */
class TaskDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : ObjectConstructor<Any?>, S1.b_2, Y3.c_2, W0, N.q_2, ActivationBarrierCallback, FunctionWithThrowable<Any?, Any?>, i3_2,
    I1_2, A0, androidx.activity.result.b_2, io.sentry.util.e_2, H2_2 {

    // the first argument is not used
    constructor(ignored: Any?, kind: Int, target: Any?) : this(kind, target)

    /**
     * Returns without doing anything unless the activity reference is still alive, integration.c
     * is set and integration.d is true, and also when integration.b(activity) or the F_2.e.d flag
     * is true.
     */
    override fun a() {
        val integration = target as FeedbackShakeIntegration
        val activity = integration.e?.get() as Activity?
        val isMainActivityEnabled = F_2.e.d
        if (activity == null || integration.c == null || !integration.d) {
            return
        }
        // The == true comparison treats a null flag the same as false.
        if (integration.b(activity) || isMainActivityEnabled == true) {
            return
        }
        // runOnUiThread makes the posted work run on the activity's UI thread, whatever thread a()
        // is called from.
        activity.runOnUiThread(C.k_2(integration, 23, activity))
    }

    /**
     * Passes the incoming UsageStatsManager and the target to v2_2.c and returns its result
     * unchanged.
     */
    override fun apply(input: Any?): Any? =
        v2_2.c(target as d2_2, input as UsageStatsManager)

    override fun b(view: View): Boolean =
        (target as g4.g).c()

    /**
     * Handles the chosen screenshot URI. A null result leaves the widget as it is, and a URI is
     * kept only when its reported size is within options.maxAttachmentSize.
     */
    override fun c(result: Any?) {
        val widget = target as io.sentry.android.core.d_2
        val uri = result as Uri?
        if (uri == null) return

        val feedbackWidget = widget.a as F0_2
        val options = widget.b as U2_2
        val screenshotButton = widget.c as Button
        val resolver = feedbackWidget.context.contentResolver

        fun getFileSize(uri: Uri): Long {
            return try {
                // The size is read from the size column of the first row. A null cursor, an
                // empty cursor, a missing column or a null value all give -1.
                resolver.query(uri, null, null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        // getColumnIndex returns -1 when the provider has no size column, and the
                        // next line checks for that.
                        val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                        if (sizeIndex != -1 && !cursor.isNull(sizeIndex)) {
                            cursor.getLong(sizeIndex)
                        } else null
                    } else null
                } ?: -1L
            } catch (e: Throwable) {
                io.sentry.util.b_2.u(e)
                // The lookup failure is only logged. Returning -1 lets the selection go ahead, as
                // the message says.
                options.logger.f(
                    t2_2.WARNING,
                    "Unable to determine the size of the selected screenshot, the attachment size limit is applied when the feedback is captured.",
                    e
                )
                -1L
            }
        }

        val size = getFileSize(uri)
        // An unknown size of -1 is never above a non-negative limit, so the screenshot is
        // accepted. With a limit of 20000000 bytes, a 25000000 byte file is dropped and a 15000000
        // byte file is kept.
        if (size > options.maxAttachmentSize) {
            options.logger.k(
                t2_2.WARNING,
                "Selected screenshot is larger than the maxAttachmentSize of %d bytes, dropping it.",
                options.maxAttachmentSize
            )
            // The toast is the only sign the user gets that the file was rejected; the widget
            // state is not changed.
            Toast.makeText(feedbackWidget.context, "Screenshot is too large", Toast.LENGTH_SHORT).show()
        } else {
            // The accepted URI is stored on the widget, and the button label changes so the next
            // press offers removal.
            feedbackWidget.h = uri
            screenshotButton.text = "Remove screenshot"
        }
    }

    /**
     * The observer, when present, always sees the argument first. After that, either scopes.r()
     * runs or, when replay.g is null, scopes.v runs only if optionsToUse.a is set.
     */
    override fun d(breadcrumb: g3_2?) {
        val scopes = target as d3_2
        val observer = scopes.q
        if (observer != null) {
            observer.b(breadcrumb)
        }

        val optionsToUse = scopes.f
        val replay = scopes.r
        // When replay.f is set, the loop returns early if any child in scopes.c has f false and b
        // null. scopes.r() runs only after every child passes that check.
        if (replay.g != null) {
            if (replay.f) {
                // wait until every unfinished child has an end
                for (child: g3_2 in scopes.c) {
                    if (!child.f && child.b == null) {
                        return
                    }
                }
            }

            scopes.r()
        } else {
            if (optionsToUse.a) {
                scopes.v(optionsToUse.b, null)
            }
        }
    }

    /**
     * Kind 19 returns the target itself, kind 25 returns the serializer of its a field, and kind
     * 26 builds the breadcrumbs queue. Any other kind loads FrameMetricsAggregator through
     * io.sentry.util.g.b, which gets the target as its logger.
     */
    override fun e(): Any? {
        return when (kind) {
            19 -> target as m2_2

            25 -> (target as io.sentry.cache.c_2).a.serializer

            26 -> {
                val cache = target as io.sentry.cache.g
                val options = cache.a
                val cacheDir = io.sentry.cache.a_2.b(options, ".scope-cache")
                // Without a cache directory, no file is touched and a plain
                // io.sentry.cache.tape.b_2 is returned in place of a file-backed queue.
                if (cacheDir == null) {
                    options.logger
                        .k(t2_2.INFO, "Cache dir is not set, cannot store in scope cache")
                    io.sentry.cache.tape.b_2()
                } else {
                    val file = File(cacheDir, "breadcrumbs.json")
                    val queueFile =
                        try {
                            val maxBreadcrumbs = options.maxBreadcrumbs
                            val raf = io.sentry.cache.tape.j_2.I(file, false)
                            try {
                                io.sentry.cache.tape.j_2(file, raf, maxBreadcrumbs, false)
                            } catch (t: Throwable) {
                                raf.close()
                                throw t
                            }
                        } catch (e: IOException) {
                            // An IOException on the first attempt deletes breadcrumbs.json and
                            // tries once more from an empty file. This lets an unreadable file be
                            // replaced instead of blocking the cache.
                            try {
                                // start over with a fresh file
                                file.delete()
                                val maxBreadcrumbs = options.maxBreadcrumbs
                                val raf = io.sentry.cache.tape.j_2.I(file, false)
                                try {
                                    io.sentry.cache.tape.j_2(file, raf, maxBreadcrumbs, false)
                                } catch (t: Throwable) {
                                    raf.close()
                                    throw t
                                }
                            } catch (ioe: IOException) {
                                options.logger.f(
                                    t2_2.ERROR,
                                    "Failed to create breadcrumbs queue",
                                    ioe
                                )
                                // This return exits e() itself, so a second failure yields the
                                // plain b_2 and the e_2 wrapper below is skipped.
                                return io.sentry.cache.tape.b_2()
                            }
                        }
                    // The file-backed queue is wrapped in e_2 together with a Q1_2 built from the
                    // cache, and that wrapper becomes the result for kind 26.
                    io.sentry.cache.tape.e_2(
                        queueFile,
                        Q1_2(cache)
                    )
                }
            }

            else -> io.sentry.util.g
                .b("androidx.core.app.FrameMetricsAggregator", target as ILogger)
        }
    }

    /**
     * Kind 5 returns menu.f(), or false when x0 is null. As a side effect, when state.a is set it
     * calls f() on state.d once and clears the flag, so later calls skip this until a is set
     * again. Other kinds call l0_2.i on the target and return false.
     */
    override fun f(): Boolean {
        return when (kind) {
            5 -> {
                val view = target as X4.b_2
                val menu: W0? = view.x0
                val result = if (menu != null) menu.f() else false
                val state = view.z0
                if (state.a) {
                    val scheduledExecutor = state.d as H1.e_2
                    scheduledExecutor.f()
                    state.a = false
                }
                result
            }

            else -> {
                l0_2.i(target as l0_2)
                false
            }
        }
    }

    override fun g(g0: g0_2) {
        when (kind) {
            // Kind 13 passes g0.P a new E2.x_2 built from the target, case number 5 and g0 itself.
            13 -> g0.P(E2.x_2(target as s0_2, 5, g0))
            // Kind 15 stores g0.clone() in the reference instead of g0 itself.
            15 -> (target as AtomicReference<Any?>).set(g0.clone())
            16 -> {
                val t = target as d0_2
                val atomicLong = t.a
                // The time is recorded only while the value is still 0, so the first non-null time
                // is kept and later ones are ignored. A null result or null a leaves it at 0, and
                // a later call can fill it.
                if (atomicLong.get() == 0L) {
                    val consentResult = g0.x()
                    if (consentResult != null) {
                        val granted = consentResult.a
                        if (granted != null) {
                            atomicLong.set(granted.time)
                        }
                    }
                }
            }

            17 -> {
                val atomicBoolean = target as AtomicBoolean
                val consentResult = g0.x()
                // The flag is only ever set to true here and never cleared, so one non-null result
                // is enough.
                if (consentResult != null && consentResult.a != null) {
                    atomicBoolean.set(true)
                }
            }

            20 -> g0.P(E2.x_2(target as io.sentry.android.core.internal.gestures.g, 10, g0))

            // The value of g0.n() goes into index 0, so the target array must have at least one
            // element.
            21 -> (target as Array<s0_2?>)[0] = g0.n()

            22 -> g0.k((target as io.sentry.android.replay.n_2).c)

            23 -> {
                val replayId = target as io.sentry.protocol.w_2
                // The replay id is reset to w_2.b only if the scope still holds this target id; an
                // id set by someone else is left as it is.
                if (g0.i() == replayId) {
                    g0.k(io.sentry.protocol.w_2.b)
                }
            }

            24 -> {
                val strategy: io.sentry.android.replay.capture.c_2 =
                    target as io.sentry.android.replay.capture.p_2
                g0.k(strategy.j())
                val screen = g0.O()
                // Keeps the text after the last dot: "com.example.MainActivity" becomes
                // "MainActivity". A name with no dot stays whole, and null stays null.
                val shortScreen = screen?.substringAfterLast('.', screen)
                val holder = strategy.l
                val previous = holder.b.getAndSet(shortScreen)
                // getAndSet swaps in the new name. The task is built only when the name really
                // changed, so the same screen reported twice in a row does nothing.
                if (previous != shortScreen) {
                    val task = io.sentry.android.replay.capture.a_2(previous, shortScreen, holder.d, 3)
                    val owner = holder.c
                    val options = owner.a
                    // When threadChecker.c() is true the task goes to the owner's executor.
                    // Otherwise it runs inline, and any exception is logged instead of thrown.
                    if (options.threadChecker.c()) {
                        owner.e.submit(
                            io.sentry.android.replay.util.i_2(
                                H3.o_2(27, task),
                                "CaptureStrategy.runInBackground"
                            )
                        )
                    } else {
                        try {
                            task.invoke()
                        } catch (e: Throwable) {
                            options.logger
                                .f(t2_2.ERROR, "Failed to execute task CaptureStrategy.runInBackground", e)
                        }
                    }
                }
            }

            else -> g0.T(target as a1.b_2)
        }
    }

    /**
     * Kind 0 calls the no-argument constructor and wraps its failures in RuntimeException; for
     * InvocationTargetException the wrapped cause is the constructor's own exception. Any other
     * kind uses Gson's UnsafeAllocator, which creates the instance without running any
     * constructor, and wraps any Exception with advice on registering an InstanceCreator or
     * TypeAdapter.
     */
    override fun construct(): Any? {
        return when (kind) {
            0 -> {
                val constructor = target as Constructor<*>
                try {
                    constructor.newInstance()
                } catch (e: InstantiationException) {
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args",
                        e
                    )
                } catch (e: InvocationTargetException) {
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args",
                        e.cause
                    )
                } catch (e: IllegalAccessException) {
                    throw RuntimeException(
                        "Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                        e
                    )
                }
            }

            else -> {
                val clazz = target as Class<Any>
                try {
                    UnsafeAllocator.INSTANCE.newInstance(clazz)
                } catch (e: Exception) {
                    throw RuntimeException(
                        "Unable to create instance of " + clazz
                            + ". Registering an InstanceCreator or a TypeAdapter for this type, " +
                            "or adding a no-args constructor may fix this problem.", e
                    )
                }
            }
        }
    }

    /**
     * Events whose SDK name matches one of the two React Native names get event.origin set to
     * android and event.environment set to java or native. Other names and a null SDK get no tags.
     * The event then goes through the next handler in the target if there is one; otherwise it is
     * returned as it is.
     */
    override fun i(event: k2_2, hint: L_2?): k2_2? {
        val handler = target as H2_2?
        val sdk = event.c
        if (sdk != null) {
            when (sdk.a) {
                "sentry.java.android.react-native" -> {
                    event.b("event.origin", "android")
                    event.b("event.environment", "java")
                }

                "sentry.native.android.react-native" -> {
                    event.b("event.origin", "android")
                    event.b("event.environment", "native")
                }
            }
        }
        return if (handler != null) (handler as TaskDispatcher).i(event, hint) else event
    }

    override fun j(connection: n1.l_2, flags: Int, opts: Bundle?): Boolean {
        val view = target as l.v_2
        // Permission is requested only on API 25+ with the read-permission bit of flags set. If the
        // request fails, false is returned and nothing is inserted.
        val currentOpts = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && flags and InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
            try {
                (connection.b as O.g).i()
            } catch (e: Exception) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed",
                    e
                )
                return false
            }
            val info = (connection.b as O.g).r() as Parcelable
            if (opts == null) {
                Bundle().also { it.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info) }
            } else {
                Bundle(opts).also { it.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info) }
            }
        } else {
            opts
        }

        val content = connection.b as O.g
        // The clip has one item, built from the content's f() value, and uses the content's own
        // description.
        val clip = ClipData(
            content.description,
            ClipData.Item(content.f())
        )
        val builder: M.c_2
        // Both paths give the builder the same clip and the input-method source. Only the builder
        // type differs by API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder = F5.p_2(clip, ContentInfo.SOURCE_INPUT_METHOD)
        } else {
            val compatBuilder = M.d_2(0)
            builder = compatBuilder
            compatBuilder.b = clip
            compatBuilder.c = ContentInfo.SOURCE_INPUT_METHOD
        }
        builder.b(content.k())
        builder.setExtras(currentOpts)
        val payload = builder.build()

        // Returns true only when M_2.l returns null for the built payload.
        return M_2.l(view, payload) == null
    }

    /**
     * Passes the finished Sign-In task straight to RNGoogleSigninModule.c together with the target
     * module.
     */
    override fun onComplete(task: Task<*>) {
        RNGoogleSigninModule.c(target as RNGoogleSigninModule, task)
    }

    /**
     * When the activation barrier wait ends, the call is forwarded to J5_2.a with the target.
     */
    override fun onWaitFinished() = J5_2.a(target as J5_2)
}
