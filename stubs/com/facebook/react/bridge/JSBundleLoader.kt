// Stand-in for React Native's JSBundleLoader (outside code): records the bundle URL, never reads the bundle.
package com.facebook.react.bridge

import android.content.Context

class JSBundleLoader(val sourceUrl: String, val loadSynchronously: Boolean) {
    companion object {
        @JvmStatic fun createAssetLoader(context: Context, assetUrl: String, loadSynchronously: Boolean) =
            JSBundleLoader(assetUrl, loadSynchronously)
    }
}
