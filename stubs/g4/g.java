// Stand-in for Material's BottomSheetDragHandleView (outside code): state as BottomSheetBehavior's.
package g4;

public class g {
    public static final int EXPANDED = 3, COLLAPSED = 4;
    public boolean interactable;
    public int state = COLLAPSED;

    /** expandOrCollapseBottomSheetIfPossible. */
    public boolean c() {
        if (!interactable || (state != EXPANDED && state != COLLAPSED)) return false;
        state = state == COLLAPSED ? EXPANDED : COLLAPSED;
        return true;
    }
}
