/*
 * Callbacks that ListenableActivity invokes after its own create, destroy, start and stop steps,
 * each receiving the activity itself.
 */
package me.ele.qichat.utils;

public interface LifeCycleListener {

    void onActivityCreated(ListenableActivity activity);

    void onActivityDestroyed(ListenableActivity activity);

    void onActivityStarted(ListenableActivity activity);

    void onActivityStopped(ListenableActivity activity);
}
