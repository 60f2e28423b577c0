/*
 * Receives the manager-mode result as a single flag.
 */
package me.ele.qichat.core.sync;

public interface ManagerModeListener {
    void onGetManagerMode(boolean show);
}
