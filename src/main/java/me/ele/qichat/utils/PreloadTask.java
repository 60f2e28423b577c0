/*
 * Runnable that calls UrlConfigLoader.preLoadingUrls with the stored context on whatever thread
 * runs it.
 */
package me.ele.qichat.utils;

import android.content.Context;

final class PreloadTask implements Runnable {
    final Context context;

    PreloadTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        UrlConfigLoader.preLoadingUrls(context);
    }
}
