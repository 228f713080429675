package menu

/** Hears of submenus opening ([isRightToLeft]) and menus closing ([onMenuModeChange]). */
interface MenuCallback {
    fun isRightToLeft(menu: MenuModel): Boolean

    fun onMenuModeChange(menu: MenuModel, closeAll: Boolean)
}

/** A menu; the root of its tree unless it is a submenu. */
open class MenuModel {
    var isOpen = true

    open fun getRootMenu(): MenuModel = this

    open fun close(allMenusAreClosing: Boolean) {
        isOpen = false
    }
}

/** The item a submenu hangs from. */
class MenuItemModel(val id: Int)

class SubMenuModel(val parentMenu: MenuModel, val menuItem: MenuItemModel) : MenuModel() {
    override fun getRootMenu() = parentMenu.getRootMenu()
}
