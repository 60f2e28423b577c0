/*
 * Conflict-dialog callback whose two hooks do nothing. It only holds the fragment.
 */
package me.ele.qichat.core.mqtt.ui;

class MenuCloseCallback implements me.ele.qichat.core.mqtt.ConflictDialogCallback {

    final MsgListFragment fragment;

    MenuCloseCallback(MsgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void background() {
    }

    @Override
    public void success() {
    }

}
