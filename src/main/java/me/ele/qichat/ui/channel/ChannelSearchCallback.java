/*
 * Adapts an HttpCallback for a search request to an IOnSearchListener. Failures are printed and
 * reported as onError, and successes pass the raw response string on unparsed.
 */
package me.ele.qichat.ui.channel;

import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.search.IOnSearchListener;

class ChannelSearchCallback implements HttpCallback {

    final ChannelSearchModel model;
    final IOnSearchListener  listener;

    ChannelSearchCallback(ChannelSearchModel model, IOnSearchListener listener) {
        this.model = model;
        this.listener = listener;
    }

    @Override
    public void onFailure(Exception error) {
        error.printStackTrace();
        listener.onError();
    }

    @Override
    public void onSuccess(int statusCode, String responseString) {
        listener.onSuccess(responseString);
    }

}
