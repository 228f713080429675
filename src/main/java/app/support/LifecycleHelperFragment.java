/*
 * Runs a registry of lifecycle callbacks inside a fragment and passes the fragment's lifecycle
 * overrides on to it. Each override records a numeric state in the registry and then walks every
 * registered callback, either starting it, stopping it or only checking it for null. Activity
 * results, creation and saved state go to the registry's own handlers. A static WeakHashMap holds
 * instances, and since its keys are held weakly, entries can drop out once a key is otherwise
 * unreachable.
 */
package app.support;

import android.content.Intent;
import android.os.Bundle;

import lifecycle.LifecycleCallbackRegistry;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Objects;
import java.util.WeakHashMap;

public final class LifecycleHelperFragment extends androidx.fragment.app.B_2 implements LifecycleFragment {
	public static final WeakHashMap instances = new WeakHashMap();
	/**
	 * Registry built with argument 1. Every override below reads or updates its state and its
	 * callback map.
	 */
	public final LifecycleCallbackRegistry registry = new LifecycleCallbackRegistry(1);

	@Override
	public final void B(
			int requestCode,
			int resultCode,
			Intent intent) {
		super.B(requestCode, resultCode, intent);
		this.registry.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public final void D(Bundle bundle) {
		super.D(bundle);
		this.registry.onCreate(bundle);
	}

	@Override
	public final void H() {
		this.F_3 = true;
		LifecycleCallbackRegistry registry = this.registry;
		// State 5 is recorded before the walk. Callbacks are only checked here, so a null entry
		// throws NullPointerException.
		registry.state = 5;
		Iterator it = registry.callbacks.values().iterator();
		while (it.hasNext()) {
			LifecycleCallback callback = (LifecycleCallback) it.next();
			Objects.requireNonNull(callback);
		}
	}

	@Override
	public final void N() {
		this.F_3 = true;
		LifecycleCallbackRegistry registry = this.registry;
		registry.state = 3;
		Iterator it = registry.callbacks.values().iterator();
		while (it.hasNext()) {
			LifecycleCallback callback = (LifecycleCallback) it.next();
			callback.start();
		}
	}

	@Override
	public final void O(Bundle bundle) {
		this.registry.onSaveInstanceState(bundle);
	}

	@Override
	public final void P() {
		// Unlike the override that records state 3, this one marks each callback as started before
		// calling start().
		this.F_3 = true;
		LifecycleCallbackRegistry registry = this.registry;
		registry.state = 2;
		Iterator it = registry.callbacks.values().iterator();
		while (it.hasNext()) {
			LifecycleCallback callback = (LifecycleCallback) it.next();
			callback.started = true;
			callback.start();
		}
	}

	@Override
	public final void Q() {
		this.F_3 = true;
		LifecycleCallbackRegistry registry = this.registry;
		// State 4 pairs with stop(), the only override here that stops callbacks.
		registry.state = 4;
		Iterator it = registry.callbacks.values().iterator();
		while (it.hasNext()) {
			LifecycleCallback callback = (LifecycleCallback) it.next();
			callback.stop();
		}
	}

	@Override
	public final void addCallback(LifecycleCallback callback) {
		registry.addCallback(callback);
	}

	@Override
	public final LifecycleCallback getCallbackOrNull() {
		// Lookup uses the fixed key "ConnectionlessLifecycleHelper", so this gives null when
		// nothing was registered under that key.
		return this.registry.callbacks.get("ConnectionlessLifecycleHelper");
	}

	@Override
	public final void n(
			String prefix,
			FileDescriptor fileDescriptor,
			PrintWriter printWriter,
			String[] args) {
		// Dump output comes only from the superclass. The callbacks contribute nothing beyond the
		// null check.
		super.n(prefix, fileDescriptor, printWriter, args);
		Iterator it = this.registry.callbacks.values().iterator();
		while (it.hasNext()) {
			LifecycleCallback callback = (LifecycleCallback) it.next();
			Objects.requireNonNull(callback);
		}
	}
}
