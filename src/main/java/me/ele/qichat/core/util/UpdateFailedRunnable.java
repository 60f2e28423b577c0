/*
 * UI-thread task that closes the update progress dialog if it is open and shows a try-again-later
 * toast.
 */
package me.ele.qichat.core.util;

import com.support.util.ToastUtils;

class UpdateFailedRunnable implements Runnable {

    final UpdateChecker updater;

    UpdateFailedRunnable(UpdateChecker updater) {
        this.updater = updater;
    }

    @Override
    public void run() {

        // The checks let this run whether the dialog was never created or is already closed.
        if (updater.progressDialog != null && updater.progressDialog.isShowing()) {
            updater.progressDialog.dismiss();
        }
        ToastUtils.show(updater.activity, "更新失败，请稍后再试！");
    }
}
