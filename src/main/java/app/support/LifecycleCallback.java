package app.support;

import android.content.Intent;
import android.os.Bundle;

/** Receives a host's lifecycle; registered under its simple class name. */
public class LifecycleCallback {
    public boolean started;

    public void start() {
    }

    public void stop() {
        started = false;
    }

    public void onCreate(Bundle state) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle out) {
    }
}
