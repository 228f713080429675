// Stand-in for the React Native bridge's maps, arrays and Arguments (outside code): plain JVM collections.
package com.facebook.react.bridge

interface ReadableMap {
    fun hasKey(name: String): Boolean
    fun isNull(name: String): Boolean
    fun getString(name: String): String?
    fun getDouble(name: String): Double
    fun getInt(name: String): Int
    fun getBoolean(name: String): Boolean
    fun getMap(name: String): ReadableMap?
    fun getArray(name: String): ReadableArray?
    fun toHashMap(): HashMap<String, Any?>
}

interface WritableMap : ReadableMap {
    fun putString(key: String, value: String?)
    fun putDouble(key: String, value: Double)
    fun putInt(key: String, value: Int)
    fun putBoolean(key: String, value: Boolean)
    fun putNull(key: String)
    fun putMap(key: String, value: ReadableMap?)
    fun putArray(key: String, value: ReadableArray?)
}

/** A missing key throws, as on the bridge. */
open class WritableNativeMap : WritableMap {
    private val m = LinkedHashMap<String, Any?>()
    /**
     * A missing key throws NoSuchElementException here, not the NoSuchKeyException React Native's
     * maps throw.
     */
    private fun v(k: String): Any? = if (m.containsKey(k)) m[k] else throw NoSuchElementException("No such key: $k")
    override fun hasKey(name: String) = m.containsKey(name)
    override fun isNull(name: String) = v(name) == null
    override fun getString(name: String) = v(name) as String?
    override fun getDouble(name: String) = (v(name) as Number).toDouble()
    override fun getInt(name: String) = (v(name) as Number).toInt()
    override fun getBoolean(name: String) = v(name) as Boolean
    override fun getMap(name: String) = v(name) as ReadableMap?
    override fun getArray(name: String) = v(name) as ReadableArray?
    override fun toHashMap() = HashMap(m)
    override fun putString(key: String, value: String?) { m[key] = value }
    override fun putDouble(key: String, value: Double) { m[key] = value }
    override fun putInt(key: String, value: Int) { m[key] = value }
    override fun putBoolean(key: String, value: Boolean) { m[key] = value }
    override fun putNull(key: String) { m[key] = null }
    override fun putMap(key: String, value: ReadableMap?) { m[key] = value }
    override fun putArray(key: String, value: ReadableArray?) { m[key] = value }
    override fun toString() = m.toString()
}

interface ReadableArray {
    fun size(): Int
    fun isNull(index: Int): Boolean
    fun getString(index: Int): String?
    fun getDouble(index: Int): Double
    fun getInt(index: Int): Int
    fun getBoolean(index: Int): Boolean
    fun getMap(index: Int): ReadableMap?
    fun getArray(index: Int): ReadableArray?
    fun toArrayList(): ArrayList<Any?>
}

interface WritableArray : ReadableArray {
    fun pushString(value: String?)
    fun pushDouble(value: Double)
    fun pushInt(value: Int)
    fun pushBoolean(value: Boolean)
    fun pushNull()
    fun pushMap(map: ReadableMap?)
    fun pushArray(array: ReadableArray?)
}

open class WritableNativeArray : WritableArray {
    private val l = ArrayList<Any?>()
    override fun size() = l.size
    override fun isNull(index: Int) = l[index] == null
    override fun getString(index: Int) = l[index] as String?
    override fun getDouble(index: Int) = (l[index] as Number).toDouble()
    override fun getInt(index: Int) = (l[index] as Number).toInt()
    override fun getBoolean(index: Int) = l[index] as Boolean
    override fun getMap(index: Int) = l[index] as ReadableMap?
    override fun getArray(index: Int) = l[index] as ReadableArray?
    override fun toArrayList() = ArrayList(l)
    override fun pushString(value: String?) { l += value }
    override fun pushDouble(value: Double) { l += value }
    override fun pushInt(value: Int) { l += value }
    override fun pushBoolean(value: Boolean) { l += value }
    override fun pushNull() { l += null }
    override fun pushMap(map: ReadableMap?) { l += map }
    override fun pushArray(array: ReadableArray?) { l += array }
    override fun toString() = l.toString()
}

object Arguments {
    @JvmStatic fun createMap(): WritableMap = WritableNativeMap()
    @JvmStatic fun createArray(): WritableArray = WritableNativeArray()

    /** Builds a map from plain values (nested Map/List become maps/arrays), as JS would send it. */
    @JvmStatic fun makeNativeMap(values: Map<String, Any?>): WritableMap = WritableNativeMap().apply {
        // A value of any other type, arrays included, is stored as its toString() here; React
        // Native's Arguments throws IllegalArgumentException for a type it cannot convert.
        values.forEach { (k, v) -> when (v) {
            null -> putNull(k); is String -> putString(k, v); is Boolean -> putBoolean(k, v)
            is Int -> putInt(k, v); is Number -> putDouble(k, v.toDouble())
            is Map<*, *> -> @Suppress("UNCHECKED_CAST") putMap(k, makeNativeMap(v as Map<String, Any?>))
            is List<*> -> putArray(k, fromList(v)); else -> putString(k, v.toString())
        } }
    }

    @JvmStatic fun fromList(values: List<*>): WritableArray = WritableNativeArray().apply {
        // Same fallback as makeNativeMap: unknown types become strings instead of throwing.
        values.forEach { v -> when (v) {
            null -> pushNull(); is String -> pushString(v); is Boolean -> pushBoolean(v)
            is Int -> pushInt(v); is Number -> pushDouble(v.toDouble())
            is Map<*, *> -> @Suppress("UNCHECKED_CAST") pushMap(makeNativeMap(v as Map<String, Any?>))
            is List<*> -> pushArray(fromList(v)); else -> pushString(v.toString())
        } }
    }
}
