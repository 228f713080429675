// Stand-in for androidx.core's ContentInfoCompat.BuilderCompat (outside code).
package M;

import android.net.Uri;
import android.os.Bundle;

public interface c_2 {
    void b(Uri linkUri);

    void setExtras(Bundle extras);

    ContentInfoCompat build();
}
