package app.support;

/** A host that forwards its lifecycle to registered callbacks. */
public interface LifecycleFragment {
    void addCallback(LifecycleCallback callback);

    LifecycleCallback getCallbackOrNull();
}
