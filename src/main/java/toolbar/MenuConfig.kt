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
    val title: PropWrapper? = null,
    val titleCondensed: PropWrapper? = null,
    val tooltipText: PropWrapper? = null,
    val contentDescription: PropWrapper? = null,
    val hidden: Boolean? = null,
    val disabled: Boolean? = null,
    val showAsAction: ShowAsAction? = null,
    val icon: PropWrapper? = null,
    val tintColor: PropWrapper? = null,
    val pressedTintColor: PropWrapper? = null,
    val focusedTintColor: PropWrapper? = null,
    val disabledTintColor: PropWrapper? = null,
    val checked: Boolean? = null,
    val menuTitle: PropWrapper? = null,
)

/** One menu item as configured. */
data class MenuItemSpec(
    val id: String,
    val groupId: String? = null,
    val itemType: ItemType = ItemType.ACTION,
    val initialToggleState: Boolean = false,
    val title: String? = null,
    val titleCondensed: String? = null,
    val tooltipText: String? = null,
    val contentDescription: String? = null,
    val hidden: Boolean = false,
    val disabled: Boolean = false,
    val showAsAction: ShowAsAction = ShowAsAction.NEVER,
    val icon: Drawable? = null,
    val tintColor: Int? = null,
    val pressedTintColor: Int? = null,
    val focusedTintColor: Int? = null,
    val disabledTintColor: Int? = null,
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
class MenuConfig(val items: List<MenuEntry>, val groups: List<MenuGroup> = emptyList())
