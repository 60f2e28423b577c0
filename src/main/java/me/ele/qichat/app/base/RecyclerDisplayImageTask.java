package me.ele.qichat.app.base;

import android.widget.ImageView;

import com.f.a.b.g_2;

/**
 * Performs one deferred load for BaseRecyclerAdapter. It always installs a wrapping listener so
 * completion marks the adapter.
 */
class RecyclerDisplayImageTask implements Runnable {
    final BaseRecyclerAdapter adapter;
    final String url;
    final ImageView iv;
    final com.f.a.b.f.a_2 listener;

    RecyclerDisplayImageTask(BaseRecyclerAdapter baseRecyclerAdapter, String url, ImageView iv, com.f.a.b.f.a_2 listener) {
        this.adapter = baseRecyclerAdapter;
        this.url = url;
        this.iv = iv;
        this.listener = listener;
    }

    @Override
    public void run() {

        // Reads displayOptions at run time, not at post time.
        g_2.getInstance().displayImage(url, iv, adapter.displayOptions,
                new RecyclerDisplayImageListener(RecyclerDisplayImageTask.this));
    }
}
