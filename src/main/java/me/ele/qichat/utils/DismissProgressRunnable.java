/*
 * Posted by ProgressDialogRunnable once its task ends: it unregisters that runnable from the
 * activity's lifecycle events, and dismisses the dialog only while the dialog still has a window.
 */
package me.ele.qichat.utils;

class DismissProgressRunnable implements Runnable {

    final ProgressDialogRunnable owner;

    DismissProgressRunnable(ProgressDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.host.removeLifeCycleListener(this.owner);
        if (this.owner.progressDialog.getWindow() != null) {
            this.owner.progressDialog.dismiss();
        }
    }

}
