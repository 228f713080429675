// Stand-in for androidx.core's ViewCompat (outside code); API 31+ only.
package M;

import android.view.View;

public final class M_2 {
    /** performReceiveContent: the part the view did not consume, or null. */
    public static ContentInfoCompat l(View view, ContentInfoCompat payload) {
        return ContentInfoCompat.of(view.performReceiveContent(payload.toContentInfo()));
    }
}
