/*
 * Wraps the caller's optional ImageLoadingListener for a DisplayImageTask. Each of the four events
 * is forwarded only when that listener is non-null. Completion also sets the adapter's imageLoaded
 * flag, which moves later displayImage calls onto direct ImageLoader calls.
 */
package me.ele.qichat.app.base;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

class DisplayImageListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final DisplayImageTask displayImageTask;

    DisplayImageListener(DisplayImageTask displayImageTask) {
        this.displayImageTask = displayImageTask;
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
        // Set before forwarding, so the flag turns on even if the caller's listener throws;
        // failure or cancel leave it unchanged.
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
