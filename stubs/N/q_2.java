// Stand-in for androidx.core's InputConnectionCompat.OnCommitContentListener (outside code).
package N;

import android.os.Bundle;

public interface q_2 {
    boolean j(n1.l_2 info, int flags, Bundle opts);
}
