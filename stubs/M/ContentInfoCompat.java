// Stand-in for androidx.core's ContentInfoCompat (outside code).
package M;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public final class ContentInfoCompat {
    public final ClipData clip;
    public final int source, flags;
    public final Uri linkUri;
    public final Bundle extras;

    /**
     * Public constructor taking every field unchecked; in androidx.core, instances come from
     * ContentInfoCompat.Builder.
     */
    public ContentInfoCompat(ClipData clip, int source, int flags, Uri linkUri, Bundle extras) {
        this.clip = clip;
        this.source = source;
        this.flags = flags;
        this.linkUri = linkUri;
        this.extras = extras;
    }

    ContentInfo toContentInfo() {
        return new ContentInfo.Builder(clip, source).setFlags(flags).setLinkUri(linkUri).setExtras(extras).build();
    }

    static ContentInfoCompat of(ContentInfo c) {
        return c == null ? null : new ContentInfoCompat(c.getClip(), c.getSource(), c.getFlags(), c.getLinkUri(), c.getExtras());
    }
}
