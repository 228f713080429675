// Stand-in for androidx.core's API 25+ InputContentInfoCompat impl (outside code): wraps the framework's.
package O;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public class InputContentInfoImpl implements g {
    private final InputContentInfo info;

    public InputContentInfoImpl(InputContentInfo info) { this.info = info; }

    @Override public void i() { info.requestPermission(); }

    @Override public Object r() { return info; }

    @Override public ClipDescription getDescription() { return info.getDescription(); }

    @Override public Uri f() { return info.getContentUri(); }

    @Override public Uri k() { return info.getLinkUri(); }
}
