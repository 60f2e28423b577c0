/*
 * Implements each LifeCycleListener callback as an empty method, so a subclass overrides only the
 * events it cares about.
 */
package me.ele.qichat.utils;

public class LifeCycleAdapter implements LifeCycleListener {

    @Override
    public void onActivityCreated(ListenableActivity activity) {

    }

    @Override
    public void onActivityDestroyed(ListenableActivity activity) {

    }

    @Override
    public void onActivityStarted(ListenableActivity activity) {

    }

    @Override
    public void onActivityStopped(ListenableActivity activity) {

    }
}
