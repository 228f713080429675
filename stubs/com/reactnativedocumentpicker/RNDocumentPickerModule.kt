// Stand-in for the document-picker library's module (outside code).
package com.reactnativedocumentpicker

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class RNDocumentPickerModule(ctx: ReactApplicationContext) : ReactContextBaseJavaModule(ctx) {
    override fun getName() = "RNDocumentPicker"
}
