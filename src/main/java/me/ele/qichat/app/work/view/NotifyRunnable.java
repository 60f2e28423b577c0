/*
 * Posted by DragCallback.clearView. It calls notifyDataSetChanged only when the adapter's onBind
 * flag is false, so no refresh is sent while that flag is set.
 */
package me.ele.qichat.app.work.view;

class NotifyRunnable implements Runnable {
    final DragCallback dragCallback;

    NotifyRunnable(DragCallback dragCallback) {
        this.dragCallback = dragCallback;
    }

    @Override
    public void run() {
        if (!dragCallback.activity.adapter.onBind) {
            dragCallback.activity.adapter.notifyDataSetChanged();
        }
    }
}
