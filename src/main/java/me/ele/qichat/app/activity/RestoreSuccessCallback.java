/*
 * Moves the restore flow forward after a successful request, then reports it finished. step is
 * read after goNext returns, so onRequestFinished sees any change goNext made to it.
 */
package me.ele.qichat.app.activity;

import me.ele.qichat.ui.chat.OnSuccessListener;

class RestoreSuccessCallback implements OnSuccessListener {
    final RestorePwdActivity restoreActivity;

    RestoreSuccessCallback(RestorePwdActivity activity) {
        restoreActivity = activity;
    }

    @Override
    public void onSuccess(String content) {
        restoreActivity.goNext();
        restoreActivity.onRequestFinished(restoreActivity.step);
    }
}
