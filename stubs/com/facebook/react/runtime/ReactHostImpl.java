// Stand-in for React Native's ReactHostImpl (outside code): keeps packages, builds one instance; runs no JS.
package com.facebook.react.runtime;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.defaults.DefaultReactHostDelegate;
import com.facebook.react.devsupport.inspector.FrameTimingsObserver;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.devsupport.m_2;
import com.facebook.react.fabric.ComponentFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import app.ui.HostHandle;
import core.BackHandlerOwner;
import surface.ReactSurface;
import tasks.Task;
import tasks.TaskExecutors;
import tracking.StateTracker;

public class ReactHostImpl implements HostHandle {
    public final Context context;
    public final DefaultReactHostDelegate delegate;
    public final ComponentFactory componentFactory;
    /** The running instance, built when the first surface starts. */
    public volatile ReactInstance j;
    /** Started surfaces; also their lock. */
    public final HashSet<ReactSurface> h_2 = new HashSet<>();
    public final StateTracker n = new StateTracker();
    public final ReactLifecycleStateManager o = new ReactLifecycleStateManager(n);
    public BackHandlerOwner p;
    public FrameTimingsObserver t;
    public DevSupportManager f = new m_2();
    public final Executor d = TaskExecutors.immediate;
    public final AtomicReference<Task> i = new AtomicReference<>(Task.forResult(null));
    /** Soft errors raised through g, as "method: message". */
    public final List<String> softErrors = new ArrayList<>();
    private Activity activity;

    public ReactHostImpl(Context context, DefaultReactHostDelegate delegate, ComponentFactory componentFactory) {
        this.context = context;
        this.delegate = delegate;
        this.componentFactory = componentFactory;
    }

    public Activity b() { return activity; }

    public void h(Activity activity) { this.activity = activity; }

    public ReactContext c() { ReactInstance instance = j; return instance == null ? null : instance.getContext(); }

    /** Logs a soft exception; never throws. */
    public void g(String method, String message, Throwable error) {
        Log.w("ReactHost", method + ": " + message, error);
        synchronized (softErrors) { softErrors.add(method + ": " + message); }
    }

    /** Starts the surface, creating the instance (context, display metrics, modules' packages) first if needed. */
    public Task startSurface(ReactSurface surface) {
        String action = "startSurface(surfaceId = " + surface.getSurfaceHandler().surfaceId() + ")";
        n.enterState(action, "Schedule");
        synchronized (h_2) { h_2.add(surface); }
        // Unlike React Native, which creates the instance on a background executor, this stub
        // builds it synchronously on the calling thread before the surface starts.
        ReactInstance instance = getOrCreateInstance();
        n.enterState(action, "Execute");
        instance.startSurface(surface);
        // Returns an already completed task, whereas React Native's startSurface returns a task
        // that completes only after the start has run on its executors.
        return Task.forResult(null);
    }

    private synchronized ReactInstance getOrCreateInstance() {
        if (j == null) {
            n.enterState("getOrCreateReactInstance()", "Start");
            ReactApplicationContext ctx = new ReactApplicationContext(context);
            com.facebook.imagepipeline.nativecode.b_2.x(ctx);
            ReactInstance instance = new ReactInstance(ctx, delegate.getReactPackages(), this, delegate.getExceptionHandler());
            ctx.setInstance(instance);
            j = instance;
            i.set(Task.forResult(instance));
            if (o.getState() == LifecycleState.RESUMED) ctx.onHostResume(activity);
        }
        return j;
    }
}
