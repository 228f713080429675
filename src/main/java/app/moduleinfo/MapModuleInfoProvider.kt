/*
 * A module-info provider over a fixed map, switched on by kind.
 */
package app.moduleinfo

import app.reactbridge.ModuleInfoProvider
import com.facebook.react.module.model.ReactModuleInfo

/** Kind 0 answers the given map. */
class MapModuleInfoProvider(val infos: Map<String, ReactModuleInfo>, val kind: Int) : ModuleInfoProvider {
    /**
     * Any kind other than 0 describes no modules.
     */
    override fun getReactModuleInfos() = if (kind == 0) infos else emptyMap()
}
