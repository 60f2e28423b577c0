/*
 * Image listener behind BaseDataAdapter.imageLoadingListener. After the superclass handling it
 * logs start, failure and cancel with the image URI under the tag BaseDataAdapter, so a failing
 * image can be traced to its address.
 */
package me.ele.qichat.app.base;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.support.util.Logger;

class DataAdapterLoadingListener extends SimpleImageLoadingListener {
    final BaseDataAdapter adapter;

    DataAdapterLoadingListener(BaseDataAdapter baseDataAdapter) {
        this.adapter = baseDataAdapter;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        super.onLoadingStarted(imageUri, view);
        Logger.i("BaseDataAdapter", "load start === " + imageUri);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        Logger.i("BaseDataAdapter", "load failed === " + imageUri);
    }

    /**
     * Completion is neither logged nor marked on the adapter; imageLoaded is set only by
     * DisplayImageListener.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        super.onLoadingCancelled(imageUri, view);
        Logger.i("BaseDataAdapter", "load cancelled === " + imageUri);
    }
}
