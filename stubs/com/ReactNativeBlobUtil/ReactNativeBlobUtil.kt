// Stand-in for the blob-util library's module (outside code).
package com.ReactNativeBlobUtil

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class ReactNativeBlobUtil(ctx: ReactApplicationContext) : ReactContextBaseJavaModule(ctx) {
    override fun getName() = "ReactNativeBlobUtil"
}
