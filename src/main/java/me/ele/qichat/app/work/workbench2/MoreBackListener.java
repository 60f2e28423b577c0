/*
 * Declares a callback, onBack, that takes no arguments and returns nothing.
 */
package me.ele.qichat.app.work.workbench2;

public interface MoreBackListener {
    public void onBack();
}
