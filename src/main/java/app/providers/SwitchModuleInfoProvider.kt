/*
 * Describes at most one React Native module, chosen by a numeric code, as a single-entry map. The
 * last ReactModuleInfo flag comes from the table: true for the library modules, false for the
 * app's own.
 */
package app.providers

import app.reactbridge.ModuleInfoProvider
import com.facebook.react.module.model.ReactModuleInfo

/** One module's info per code; other codes describe nothing. */
class SwitchModuleInfoProvider(val code: Int) : ModuleInfoProvider {
    override fun getReactModuleInfos(): Map<String, ReactModuleInfo> {
        // Example: code 5 yields "DeviceMedia" mapped to info for DeviceMediaModule with the last
        // flag false, while code 1 falls through to an empty map.
        val (name, cls, turbo) = when (code) {
            0 -> Triple("RNDocumentPicker", "com.reactnativedocumentpicker.RNDocumentPickerModule", true)
            3 -> Triple("RNSModule", "com.swmansion.rnscreens.ScreensModule", true)
            4 -> Triple("DeviceBackup", "ru.belleno.mans3.DeviceBackupModule", false)
            5 -> Triple("DeviceMedia", "ru.belleno.mans3.DeviceMediaModule", false)
            6 -> Triple("PdfTextExtractor", "ru.belleno.mans3.PdfTextExtractorModule", false)
            10 -> Triple("ReactNativeBlobUtil", "com.ReactNativeBlobUtil.ReactNativeBlobUtil", true)
            else -> return emptyMap()
        }
        // The map key and the info's name are always the same string.
        return mapOf(name to ReactModuleInfo(name, cls, false, false, turbo))
    }
}
