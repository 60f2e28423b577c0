/*
 * Wraps the caller's optional ImageLoadingListener for a RecyclerDisplayImageTask. Every event
 * goes on to that listener only when it is non-null. On completion it first sets the recycler
 * adapter's imageLoaded flag, after which displayImage calls ImageLoader directly instead of
 * posting.
 */
package me.ele.qichat.app.base;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

class RecyclerDisplayImageListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final RecyclerDisplayImageTask displayImageTask;

    RecyclerDisplayImageListener(RecyclerDisplayImageTask recyclerDisplayImageTask) {
        this.displayImageTask = recyclerDisplayImageTask;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        if (displayImageTask.listener != null)
            displayImageTask.listener.onLoadingStarted(imageUri, view);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (displayImageTask.listener != null)
            displayImageTask.listener.onLoadingFailed(imageUri, view, failReason);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Set before forwarding, so the flag turns on even if the caller's listener throws; failed
        // or cancelled loads leave it unchanged.
        displayImageTask.adapter.imageLoaded = true;
        if (displayImageTask.listener != null)
            displayImageTask.listener.onLoadingComplete(imageUri, view, loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        if (displayImageTask.listener != null)
            displayImageTask.listener.onLoadingCancelled(imageUri, view);
    }
}
