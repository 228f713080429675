// Stand-in for androidx.core's ContentInfoCompat.BuilderCompatImpl (outside code).
package M;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

public class d_2 implements c_2 {
    public ClipData b;
    public int c;
    private final int flags;
    private Uri link;
    private Bundle extras;

    /**
     * Unlike androidx's constructor, which takes clip and source, this one takes flags.
     */
    public d_2(int flags) { this.flags = flags; }

    @Override public void b(Uri linkUri) { link = linkUri; }

    @Override public void setExtras(Bundle extras) { this.extras = extras; }

    @Override public ContentInfoCompat build() { return new ContentInfoCompat(b, c, flags, link, extras); }
}
