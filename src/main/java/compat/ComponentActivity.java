/*
 * An activity base that ties three features into the platform lifecycle. On create, saved state is
 * restored into the registry and every registered context listener runs before the platform's
 * onCreate. On save, the registry writes after the platform. Back presses go to the dispatcher.
 */
package compat;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.w_2;

import java.util.ArrayList;
import java.util.List;

import state.SavedStateController;

/** Activity base with saved-state providers, context-available listeners and a back dispatcher. */
public class ComponentActivity extends Activity implements w_2 {
    public final SavedStateController savedStateController = new SavedStateController();
    private final List<ContextAvailableListener> contextListeners = new ArrayList<>();
    /**
     * The fallback calls Activity.onBackPressed directly. Calling the overridden method would loop
     * back into this dispatcher.
     */
    private final BackDispatcher back = new BackDispatcher(() -> super.onBackPressed());

    public void addContextListener(ContextAvailableListener listener) {
        contextListeners.add(listener);
    }

    public BackDispatcher backDispatcher() {
        return back;
    }

    /**
     * Returns the same dispatcher as backDispatcher().
     */
    @Override
    public BackDispatcher a() {
        return back;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        savedStateController.registry.performRestore(savedInstanceState);
        // Listeners added after this loop do not run for this creation.
        for (ContextAvailableListener listener : contextListeners) listener.onContextAvailable(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedStateController.registry.performSave(outState);
    }

    /** The last enabled callback takes the press; without one the activity's default runs (finish). */
    @Override
    public void onBackPressed() {
        back.c();
    }
}
