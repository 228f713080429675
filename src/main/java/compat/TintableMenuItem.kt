package compat

import android.content.res.ColorStateList
import android.view.MenuItem

/** A menu item that supports tooltips, descriptions and icon tints on every API level. */
interface TintableMenuItem : MenuItem

/** The API 26 menu item calls. */
object MenuItemApi26 {
    fun setTooltipText(item: MenuItem, text: CharSequence?) {
        item.tooltipText = text
    }

    fun setContentDescription(item: MenuItem, text: CharSequence?) {
        item.contentDescription = text
    }

    fun getIconTintList(item: MenuItem): ColorStateList? = item.iconTintList

    fun setIconTintList(item: MenuItem, list: ColorStateList?) {
        item.iconTintList = list
    }
}
