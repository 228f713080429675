// Stand-in for androidx.core's InputContentInfoCompatImpl (outside code).
package O;

import android.content.ClipDescription;
import android.net.Uri;

public interface g {
    void i();

    Object r();

    ClipDescription getDescription();

    Uri f();

    Uri k();
}
