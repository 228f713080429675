/*
 * Wraps a screen's host view, fixed at construction.
 */
package app.screens

import android.view.View

class ScreenView(val hostView: View)
