package actionbar

import menu.MenuCallback
import menu.MenuModel

/** The action menu's presenter: its menu, the submenu it keeps open, and who hears of menu changes. */
class ActionPresenter(var menu: MenuModel?, var callback: MenuCallback?) {
    var openSubMenuId = 0
}

/** The popup side of the presenter's callback. */
interface PopupCallback : MenuCallback
