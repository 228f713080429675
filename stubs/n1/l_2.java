// Stand-in for androidx.core's InputContentInfoCompat (outside code): b is its impl (an O.g).
package n1;

public final class l_2 {
    public final Object b;

    public l_2(Object impl) { b = impl; }
}
