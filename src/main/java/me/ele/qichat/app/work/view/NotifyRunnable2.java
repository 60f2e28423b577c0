/*
 * Posted by DragSortCallback.clearView when a drag ends; it refreshes the whole grid unless the
 * adapter's onBind flag is set.
 */
package me.ele.qichat.app.work.view;

class NotifyRunnable2 implements Runnable {

    final DragSortCallback dragCallback;

    NotifyRunnable2(DragSortCallback dragCallback) {
        this.dragCallback = dragCallback;
    }

    @Override
    public void run() {
        if (!dragCallback.fragment.workAdapter.onBind) {
            dragCallback.fragment.workAdapter.notifyDataSetChanged();
        }
    }
}
