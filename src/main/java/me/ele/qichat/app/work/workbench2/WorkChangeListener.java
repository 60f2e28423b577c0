/*
 * Callback with one method, onChange, that receives a boolean modify flag.
 */
package me.ele.qichat.app.work.workbench2;

public interface WorkChangeListener {
    public void onChange(boolean modify);
}
