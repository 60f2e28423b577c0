/*
 * Runnable that BaseDataAdapter.displayImage posts to a Handler; when run it starts the load for
 * the URL, view and listener captured at construction.
 */
package me.ele.qichat.app.base;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

class DisplayImageTask implements Runnable {
    final BaseDataAdapter adapter;
    final String url;
    final ImageView iv;
    final com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener;

    DisplayImageTask(BaseDataAdapter baseDataAdapter, String url, ImageView iv, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
        this.adapter = baseDataAdapter;
        this.url = url;
        this.iv = iv;
        this.listener = listener;
    }

    @Override
    public void run() {

        // Options are read from the adapter when this runs, not when it was posted; the wrapping
        // listener reports completion back to the adapter.
        ImageLoader.getInstance().displayImage(url, iv, adapter.displayOptions,
                new DisplayImageListener(DisplayImageTask.this));
    }
}
