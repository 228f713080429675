// Stand-in for the state the feedback form's screenshot picker callback captures (outside code).
package io.sentry.android.core;

public class d_2 {
    public final Object a, b, c;

    public d_2(Object form, Object options, Object button) {
        a = form;
        b = options;
        c = button;
    }
}
