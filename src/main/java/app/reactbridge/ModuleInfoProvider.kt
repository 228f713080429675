/*
 * A single-method interface listing module infos by name, usable as a lambda.
 */
package app.reactbridge

import com.facebook.react.module.model.ReactModuleInfo

fun interface ModuleInfoProvider { fun getReactModuleInfos(): Map<String, ReactModuleInfo> }
