// Stand-in for androidx.core's AccessibilityViewCommand (outside code).
package S1;

import android.view.View;

public interface b_2 {
    boolean b(View view);
}
