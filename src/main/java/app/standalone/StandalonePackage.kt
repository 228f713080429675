package app.standalone

import com.facebook.react.ReactPackage

/** A library package whose modules and views are not part of this build (none are reached). */
class StandalonePackage : ReactPackage
