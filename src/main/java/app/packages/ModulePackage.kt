/*
 * Supplies React Native native modules, view managers and module metadata for one of several
 * library groups, picked by the integer kind. Each of the three overrides switches on kind on its
 * own, and for kinds 0 to 5 the branches line up on one group: kind 0, for example, pairs the
 * safe-area module, its two view managers and module info built from the module's annotation. For
 * view managers, kind 1 and any kind outside 0 to 5 fall back to the base class, and for modules
 * any kind outside 0 to 5 serves the blob-util module.
 */
package app.packages

import android.util.Log
import app.annotations.ModuleSpec
import app.insets.InsetListenerRegistry
import app.layout.LayoutMode
import app.moduleinfo.MapModuleInfoProvider
import app.providers.SwitchModuleInfoProvider
import app.reactbridge.ModuleInfoProvider
import app.ui.BasePackage
import com.ReactNativeBlobUtil.ReactNativeBlobUtil
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.uimanager.ViewManager
import com.reactnativedocumentpicker.RNDocumentPickerModule
import com.swmansion.rnscreens.ModalScreenViewManager
import com.swmansion.rnscreens.ScreenContainerViewManager
import com.swmansion.rnscreens.ScreenContentWrapperManager
import com.swmansion.rnscreens.ScreenFooterManager
import com.swmansion.rnscreens.ScreenStackHeaderConfigViewManager
import com.swmansion.rnscreens.ScreenStackHeaderSubviewManager
import com.swmansion.rnscreens.ScreenStackViewManager
import com.swmansion.rnscreens.ScreenViewManager
import com.swmansion.rnscreens.ScreensModule
import com.swmansion.rnscreens.SearchBarManager
import com.swmansion.rnscreens.gamma.modals.formsheet.FormSheetContentWrapperViewManager
import com.swmansion.rnscreens.gamma.modals.formsheet.FormSheetHostViewManager
import com.swmansion.rnscreens.gamma.scrollviewmarker.ScrollViewMarkerViewManager
import com.swmansion.rnscreens.gamma.stack.header.config.StackHeaderConfigViewManager
import com.swmansion.rnscreens.gamma.stack.header.subview.StackHeaderSubviewViewManager
import com.swmansion.rnscreens.gamma.stack.host.StackHostViewManager
import com.swmansion.rnscreens.gamma.stack.screen.StackScreenViewManager
import com.swmansion.rnscreens.gamma.tabs.host.TabsHostViewManager
import com.swmansion.rnscreens.gamma.tabs.screen.TabsScreenViewManager
import com.swmansion.rnscreens.utils.ScreenDummyLayoutHelper
import com.th3rdwave.safeareacontext.SafeAreaContextModule
import com.th3rdwave.safeareacontext.SafeAreaProviderManager
import com.th3rdwave.safeareacontext.SafeAreaViewManager
import java.lang.ref.WeakReference
import ru.belleno.mans3.DeviceBackupModule
import ru.belleno.mans3.DeviceMediaModule
import ru.belleno.mans3.PdfTextExtractorModule

class ModulePackage(
    val kind: Int
) : BasePackage() {

    /**
     * Kind 2 does more than list managers: each call sets up a ScreenDummyLayoutHelper, attaches
     * two lifecycle listeners to the context and marks the inset registry as registered, so these
     * side effects repeat on every call.
     */
    override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> {
        val empty = emptyList<ViewManager<*, *>>()
        return when (kind) {
            0 -> listOf(
                SafeAreaProviderManager(),
                SafeAreaViewManager()
            )

            2 -> {
                val helper = ScreenDummyLayoutHelper()
                helper.f = LayoutMode.INITIAL
                // The helper holds the context only weakly, so it does not keep a discarded
                // context alive.
                helper.g = WeakReference(context)
                try {
                    // A missing native library only logs a warning; setup continues and the
                    // managers are still returned.
                    System.loadLibrary("react_codegen_rnscreens")
                } catch (e: UnsatisfiedLinkError) {
                    Log.w("ScreenDummyLayoutHelper", "[RNScreens] Failed to load react_codegen_rnscreens library.")
                }
                // The static field points at the newest helper, replacing any earlier one.
                ScreenDummyLayoutHelper.k = WeakReference(helper)
                helper.b(context)
                context.addLifecycleEventListener(helper)
                // The inset listener is expected to be registered only once per context
                if (InsetListenerRegistry.isRegistered) {
                    Log.w(
                        "[RNScreens]",
                        "InsetObserverProxy registers on new context while it has not been invalidated on the old one. Please report this as issue at https://github.com/software-mansion/react-native-screens/issues"
                    )
                }
                // The flag is set after the check, so the warning fires on the second and every
                // later call unless something clears the flag in between.
                InsetListenerRegistry.isRegistered = true
                context.addLifecycleEventListener(InsetListenerRegistry)
                // The rnscreens SafeAreaViewManager shares its simple name with the
                // safe-area-context one imported for kind 0, so it is written fully qualified
                // here.
                listOf(
                    ScreenContainerViewManager(),
                    ScreenViewManager(),
                    ModalScreenViewManager(),
                    ScreenStackViewManager(),
                    ScreenStackHeaderConfigViewManager(),
                    ScreenStackHeaderSubviewManager(),
                    SearchBarManager(),
                    ScreenFooterManager(),
                    ScreenContentWrapperManager(),
                    TabsHostViewManager(),
                    TabsScreenViewManager(),
                    com.swmansion.rnscreens.safearea.SafeAreaViewManager(),
                    StackHostViewManager(),
                    StackScreenViewManager(),
                    ScrollViewMarkerViewManager(),
                    StackHeaderConfigViewManager(),
                    StackHeaderSubviewViewManager(),
                    FormSheetHostViewManager(),
                    FormSheetContentWrapperViewManager()
                )
            }

            // Kinds 3 to 5 contribute a native module only, with no view managers.
            3 -> empty
            4 -> empty
            5 -> empty
            else -> super.createViewManagers(context)
        }
    }

    /**
     * Each kind serves a single module name and returns null for any other, so kind 3 asked for
     * "DeviceMedia" gives null while kind 4 builds DeviceMediaModule; kind 6, like any kind
     * outside 0 to 5, serves ReactNativeBlobUtil.
     */
    override fun getModule(
        name: String,
        context: ReactApplicationContext
    ): NativeModule? = when (kind) {
        0 -> if (name == "RNCSafeAreaContext") SafeAreaContextModule(context) else null
        1 -> if (name == "RNDocumentPicker") RNDocumentPickerModule(context) else null
        2 -> if (name == "RNSModule") ScreensModule(context) else null
        3 -> if (name == "DeviceBackup") DeviceBackupModule(context) else null
        4 -> if (name == "DeviceMedia") DeviceMediaModule(context) else null
        5 -> if (name == "PdfTextExtractor") PdfTextExtractorModule(context) else null
        else -> if (name == "ReactNativeBlobUtil") ReactNativeBlobUtil(context) else null
    }

    /**
     * Only kind 0 builds its info here; kinds 1 to 5 map to SwitchModuleInfoProvider selectors 0,
     * 3, 4, 5 and 6 in order, and every other kind to 10.
     */
    override fun getReactModuleInfoProvider(): ModuleInfoProvider = when (kind) {
        0 -> {
            // Module info is read from the module class annotation
            // If the class lacks the annotation, the map stays empty and no module info is
            // reported.
            val map = HashMap<String, ReactModuleInfo>()
            val moduleClass = SafeAreaContextModule::class.java
            val annotation = moduleClass.getAnnotation(ModuleSpec::class.java)
            if (annotation != null) {
                // The map key and the module name are both the annotation's name, so lookups by
                // that name find this entry.
                // Eager init comes from the annotation. The other two flags are fixed to true
                // here, whatever the annotation says.
                map[annotation.name] = ReactModuleInfo(annotation.name, moduleClass.name, true, annotation.needsEagerInit, true)
            }
            MapModuleInfoProvider(map, 0)
        }
        1 -> SwitchModuleInfoProvider(0)
        2 -> SwitchModuleInfoProvider(3)
        3 -> SwitchModuleInfoProvider(4)
        4 -> SwitchModuleInfoProvider(5)
        5 -> SwitchModuleInfoProvider(6)
        else -> SwitchModuleInfoProvider(10)
    }
}
