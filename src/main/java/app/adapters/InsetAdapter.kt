/*
 * Wraps one inset source, fixed at construction.
 */
package app.adapters

import app.insets.InsetSource

class InsetAdapter(val source: InsetSource)
