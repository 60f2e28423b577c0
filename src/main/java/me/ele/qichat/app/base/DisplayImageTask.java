package me.ele.qichat.app.base;

import android.widget.ImageView;

import com.f.a.b.g_2;

/**
 * Performs one deferred load. It always wraps the caller's listener so completion marks the
 * adapter.
 */
class DisplayImageTask implements Runnable {
    final BaseDataAdapter adapter;
    final String url;
    final ImageView iv;
    final com.f.a.b.f.a_2 listener;

    DisplayImageTask(BaseDataAdapter baseDataAdapter, String url, ImageView iv, com.f.a.b.f.a_2 listener) {
        this.adapter = baseDataAdapter;
        this.url = url;
        this.iv = iv;
        this.listener = listener;
    }

    @Override
    public void run() {

        // displayOptions is read when the task runs, not when it was posted.
        g_2.getInstance().displayImage(url, iv, adapter.displayOptions,
                new DisplayImageListener(DisplayImageTask.this));
    }
}
