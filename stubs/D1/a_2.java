// Stand-in for a compat helper's PackageManager flags (outside code).
package D1;

public final class a_2 {
    /** Flags for getApplicationInfo: none extra. */
    public static int d() {
        return 0;
    }
}
