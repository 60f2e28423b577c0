/*
 * Second step of DbUpdater.update(): a token starts the data request, while a token error ends the
 * update through onTokenFailed.
 */
package me.ele.qichat.core.sync;

import me.ele.qichat.core.util.TokenCallback;

class UpdateTokenCallback extends TokenCallback {

    final DbUpdater owner;

    UpdateTokenCallback(DbUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onError() {
        owner.onTokenFailed();
    }

    @Override
    public void onSuccess(String token) {
        owner.requestData(token);
    }
}
