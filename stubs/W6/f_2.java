// Stand-in for Kotlin's StringsKt (outside code): hands on to the standard library.
package W6;

import kotlin.text.StringsKt;

public final class f_2 {
    public static String t0(String s, char delimiter, String missing) {
        return StringsKt.substringAfterLast(s, delimiter, missing);
    }
}
