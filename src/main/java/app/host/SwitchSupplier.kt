/*
 * Runs one of several unrelated actions per call, chosen by the integer kind fixed at
 * construction, with target cast to whatever type that branch expects. Kinds 0, 1, 2 and 4 wrap or
 * convert the target and return the new object, kind 7 returns the shared React host, building it
 * from a fixed package list on first use, and the remaining branches run side effects and return
 * Unit or null. A target whose real type does not match its kind's cast fails with a
 * ClassCastException when invoke runs, not at construction.
 */
package app.host

import androidx.activity.w_2
import androidx.fragment.app.E_2
import app.adapters.InsetAdapter
import app.callbacks.DefaultCallback
import app.errors.ErrorHandler
import app.functions.Thunk
import app.indexed.IndexedPackage
import app.insets.InsetSource
import app.misc.MiscPackage
import app.multi.MultiPackage
import app.owners.ViewOwner
import app.owners.ViewOwnerAdapter
import app.packages.ModulePackage
import app.reacthost.HostHolder
import app.screens.ScreenView
import app.sheets.DismissController
import app.sheets.DismissState
import app.sheets.ScreenController
import app.sheets.ScreenEvent
import app.standalone.StandalonePackage
import app.ui.ReactPackageIface
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.ReactContext
import com.facebook.react.defaults.DefaultComponentsRegistry
import com.facebook.react.defaults.DefaultReactHostDelegate
import com.facebook.react.fabric.ComponentFactory
import com.facebook.react.modules.appearance.AppearanceModule
import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.runtime.hermes.HermesInstance
import com.facebook.react.uimanager.T_2
import com.horcrux.svg.SvgPackage
import io.appmetrica.analytics.reactnative.AppMetricaPackage
import java.util.Arrays
import ru.belleno.mans3.MainApplication

class SwitchSupplier(
    val kind: Int,
    val target: Any
) : Thunk {
    /**
     * Any kind not matched below, such as 8, takes the last branch and treats target as a
     * ScreenView.
     */
    override operator fun invoke(): Any? = when (kind) {
        0 -> (target as Iterable<*>).iterator()
        1 -> ViewOwnerAdapter(target as ViewOwner)
        4 -> AppearanceModule.b(target as AppearanceModule)
        7 -> {
            val context = (target as MainApplication).applicationContext
            // Copying into an ArrayList is what allows the later add calls, because the
            // Arrays.asList view has a fixed size; the 17 listed packages plus the 5 appended give
            // 22, kept in this order.
            val list = ArrayList<ReactPackageIface>(
                Arrays.asList<ReactPackageIface>(
                    MiscPackage(),
                    AppMetricaPackage(),
                    IndexedPackage(0),
                    ModulePackage(1),
                    IndexedPackage(1),
                    MultiPackage(2),
                    IndexedPackage(2),
                    ModulePackage(6),
                    MultiPackage(0),
                    StandalonePackage(),
                    MultiPackage(1),
                    IndexedPackage(3),
                    MultiPackage(5),
                    ModulePackage(0),
                    ModulePackage(2),
                    IndexedPackage(4),
                    SvgPackage()
                )
            ).apply {
                add(MultiPackage(3))
                add(ModulePackage(5))
                add(MultiPackage(4))
                add(ModulePackage(4))
                add(ModulePackage(3))
            }
            val errorHandler = ErrorHandler(1)
            // The React host is created once and then reused
            HostHolder.reactHost ?: run {
                val loader = JSBundleLoader.createAssetLoader(context, "assets://index.android.bundle", true)
                val callback = DefaultCallback(8)
                val instance = HermesInstance(HermesInstance.initHybrid(false))
                val delegate = DefaultReactHostDelegate(
                    "index",
                    loader,
                    list,
                    instance,
                    errorHandler,
                    callback
                )
                val componentFactory = ComponentFactory()
                DefaultComponentsRegistry.register(componentFactory)
                // also stores the new host and still yields it as the branch result, so the first
                // call and later ones both return a ReactHostImpl.
                ReactHostImpl(context, delegate, componentFactory).also { HostHolder.reactHost = it }
            }
        }
        2 -> InsetAdapter(target as InsetSource)
        3 -> { (target as E_2).reportFullyDrawn(); null }
        5 -> {
            val controller = target as ScreenController
            // With no event target, nothing is dispatched and the branch still returns Unit.
            controller.eventTarget?.apply {
                eventDispatcher.a(ScreenEvent(T_2.i(reactContext), viewTag, 2))
            }
            Unit
        }
        6 -> {
            val controller = target as DismissController
            // Once state is DISMISSING or DISMISSED, a repeated call skips the callback, the flag
            // change and reset(), so onDismiss is not run again from here.
            if (controller.state != DismissState.DISMISSING && controller.state != DismissState.DISMISSED) {
                controller.onDismiss.invoke()
                controller.isPresented = false
                controller.reset()
            }
            Unit
        }
        else -> {
            // Both casts are safe casts, so a context that is not a ReactContext or an activity
            // that is not a w_2 turns this branch into a no-op.
            val currentActivity =
                ((target as ScreenView).hostView.context as? ReactContext)?.currentActivity
            (currentActivity as? w_2)?.a()?.c()
            Unit
        }
    }
}
