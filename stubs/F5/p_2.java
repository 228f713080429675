// Stand-in for androidx.core's ContentInfoCompat.BuilderCompat31Impl (outside code).
package F5;

import android.content.ClipData;

public class p_2 extends M.d_2 {
    public p_2(ClipData clip, int source) {
        super(0);
        b = clip;
        c = source;
    }
}
