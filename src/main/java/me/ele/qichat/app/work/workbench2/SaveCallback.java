/*
 * Callback SaveWorkRunnable calls once the workbench JSON is stored.
 */
package me.ele.qichat.app.work.workbench2;

public interface SaveCallback {
    void onSuccess();
}
