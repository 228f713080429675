// Stand-in for react-native-screens' CustomSearchView (outside code).
package X4;

import l.W0;

public class b_2 {
    /** FragmentBackPressOverrider: a = callback added, d = the OnBackPressedCallback. */
    public static class Overrider {
        public boolean a;
        public Object d;
    }

    public W0 x0;
    public final Overrider z0 = new Overrider();
}
