// Stand-in for the Material components toolbar (outside code): the framework Toolbar.
package com.google.android.material.appbar;

import android.content.Context;

public class MaterialToolbar extends android.widget.Toolbar {
    public MaterialToolbar(Context context) { super(context); }
}
