package toolbar

import android.graphics.drawable.Drawable

/** A prop update: [SetValue] applies a value, [ClearedValue] resets it. */
sealed class PropWrapper {
    companion object {
        @JvmStatic
        fun wrap(value: Any?): PropWrapper = if (value != null) SetValue(value) else ClearedValue
    }
}

data class SetValue(val value: Any?) : PropWrapper()

object ClearedValue : PropWrapper()

/** How an item sits in the toolbar; the order gives the MenuItem flags. */
enum class ShowAsAction { ALWAYS, ALWAYS_WITH_TEXT, IF_ROOM, IF_ROOM_WITH_TEXT, NEVER }

/** ACTION: never grouped; TOGGLE: grouped and checkable; AUTOMATIC: checkable when grouped. */
enum class ItemType { ACTION, TOGGLE, AUTOMATIC }

/** Changes to one menu item; null leaves a property untouched. */
class MenuItemProps(
    val title: PropWrapper?,
    val titleCondensed: PropWrapper?,
    val tooltipText: PropWrapper?,
    val contentDescription: PropWrapper?,
    val hidden: Boolean?,
    val disabled: Boolean?,
    val showAsAction: ShowAsAction?,
    val icon: PropWrapper?,
    val tintColor: PropWrapper?,
    val pressedTintColor: PropWrapper?,
    val focusedTintColor: PropWrapper?,
    val disabledTintColor: PropWrapper?,
    checked: Boolean?, // the checked flag: nothing here reads it
    val menuTitle: PropWrapper?,
)

/** One menu item as configured. */
data class MenuItemSpec(
    val id: String,
    val groupId: String?,
    val itemType: ItemType,
    val initialToggleState: Boolean,
    val title: String?,
    val titleCondensed: String?,
    val tooltipText: String?,
    val contentDescription: String?,
    val hidden: Boolean,
    val disabled: Boolean,
    val showAsAction: ShowAsAction,
    val icon: Drawable?,
    val tintColor: Int?,
    val pressedTintColor: Int?,
    val focusedTintColor: Int?,
    val disabledTintColor: Int?,
)

sealed class MenuEntry {
    abstract val item: MenuItemSpec
}

class MenuAction(val spec: MenuItemSpec) : MenuEntry() {
    override val item get() = spec
}

class SubMenuEntry(val spec: MenuItemSpec, val menu: MenuConfig, val headerTitle: String?) : MenuEntry() {
    override val item get() = spec
}

/** A group of items; with [singleSelection] at most one is checked. */
class MenuGroup(val id: String, val singleSelection: Boolean)

/** One menu level: its items and the groups declared at this level. */
class MenuConfig(val items: List<MenuEntry>, val groups: List<MenuGroup>)
