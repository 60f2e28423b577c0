/*
 * Android Handler that passes each Message it receives, unchanged, to the SearchTextWatcher
 * supplied at construction.
 */
package me.ele.net;

import android.os.Handler;
import android.os.Message;

class ForwardingHandler extends Handler {
    final SearchTextWatcher delegate;

    ForwardingHandler(SearchTextWatcher watcher) {
        this.delegate = watcher;
    }

    @Override
    public void handleMessage(Message message) {
        this.delegate.handleMessage(message);
    }
}
