/*
 * Cancel listener that dismisses the updater's progress dialog when it is cancelled.
 */
package me.ele.qichat.core.util;

import android.content.DialogInterface;

class UpdaterCancelListener implements DialogInterface.OnCancelListener {

    final UpdateChecker updater;

    UpdaterCancelListener(UpdateChecker updater) {
        this.updater = updater;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        updater.progressDialog.dismiss();
    }
}
