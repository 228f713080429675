/*
 * Layout modes, of which only the initial one is defined.
 */
package app.layout

enum class LayoutMode { INITIAL }
