package app.indexed

import com.facebook.react.ReactPackage

/** A library package whose modules and views are not part of this build (none are reached). */
class IndexedPackage(val index: Int) : ReactPackage
