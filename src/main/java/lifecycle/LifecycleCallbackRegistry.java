/*
 * Keeps one host's lifecycle callbacks keyed by simple class name, in insertion order, and
 * forwards the host's create, activity-result and save calls to each of them. Saving gives every
 * callback a fresh child bundle stored under its key. Creating hands each callback the child
 * bundle under that same key, or null.
 */
package lifecycle;

import android.content.Intent;
import android.os.Bundle;

import app.support.LifecycleCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/** The callbacks of one lifecycle host, by key, and the host's state (0 none, 1 created ... 5 destroyed). */
public final class LifecycleCallbackRegistry {
    /**
     * Only onCreate changes it here, setting it to 1.
     */
    public int state;
    public final Map<String, LifecycleCallback> callbacks = new LinkedHashMap<>();

    /** Kind 1: a support-fragment host (the only kind). */
    public LifecycleCallbackRegistry(int kind) {
    }

    public void addCallback(LifecycleCallback callback) {
        String key = callback.getClass().getSimpleName();
        // Two callbacks with the same simple class name cannot coexist, so adding the second one
        // throws.
        if (callbacks.containsKey(key)) {
            throw new IllegalArgumentException("LifecycleCallback with tag " + key + " already added");
        }
        callbacks.put(key, callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (LifecycleCallback c : callbacks.values()) c.onActivityResult(requestCode, resultCode, data);
    }

    public void onCreate(Bundle state) {
        this.state = 1;
        for (Map.Entry<String, LifecycleCallback> e : callbacks.entrySet()) {
            e.getValue().onCreate(state == null ? null : state.getBundle(e.getKey()));
        }
    }

    public void onSaveInstanceState(Bundle out) {
        if (out == null) return;
        for (Map.Entry<String, LifecycleCallback> e : callbacks.entrySet()) {
            Bundle b = new Bundle();
            e.getValue().onSaveInstanceState(b);
            out.putBundle(e.getKey(), b);
        }
    }
}
