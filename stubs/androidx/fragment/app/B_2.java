// Stand-in for androidx.fragment's Fragment (outside code): the lifecycle hooks a subclass overrides.
package androidx.fragment.app;

import android.content.Intent;
import android.os.Bundle;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class B_2 {
    /** mCalled: set by each lifecycle hook of the base class. */
    public boolean F_3;

    /** onActivityResult. */
    public void B(int requestCode, int resultCode, Intent data) {
    }

    /** onCreate. */
    public void D(Bundle state) {
        F_3 = true;
    }

    /** onDestroy. */
    public void H() {
        F_3 = true;
    }

    /** onResume. */
    public void N() {
        F_3 = true;
    }

    /** onSaveInstanceState. */
    public void O(Bundle out) {
    }

    /** onStart. */
    public void P() {
        F_3 = true;
    }

    /** onStop. */
    public void Q() {
        F_3 = true;
    }

    /** dump. */
    public void n(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.print(prefix);
        writer.println("mCalled=" + F_3);
    }
}
