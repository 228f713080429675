// Stand-in for react-native-screens' SearchBarView (outside code; no JS runs): counts close events.
package X4;

public class l0_2 {
    public int closeEvents;

    /** handleClose: the "close" event for JS. */
    public static void i(l0_2 view) { view.closeEvents++; }
}
