/*
 * An Activity that passes its create, start, stop and destroy events on to registered
 * LifeCycleListener objects. Each callback runs after the superclass step, in registration order.
 */
package me.ele.qichat.utils;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public class ListenableActivity extends Activity {

    private final ArrayList<LifeCycleListener> listeners = new ArrayList<>();

    /**
     * A listener already present, compared by equals, is not added again, so it receives each
     * event at most once.
     */
    public void addLifeCycleListener(LifeCycleListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only listeners registered before this loop see the create event; one added after
        // super.onCreate in a subclass misses it.
        for (LifeCycleListener listener : listeners) {
            listener.onActivityCreated(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loop iterates the live list, so a callback that adds or removes listeners here
        // throws ConcurrentModificationException.
        for (LifeCycleListener listener : listeners) {
            listener.onActivityDestroyed(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifeCycleListener listener : listeners) {
            listener.onActivityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifeCycleListener listener : listeners) {
            listener.onActivityStopped(this);
        }
    }

    public void removeLifeCycleListener(LifeCycleListener listener) {
        listeners.remove(listener);
    }
}
