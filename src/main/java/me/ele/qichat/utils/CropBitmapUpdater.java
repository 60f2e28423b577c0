/*
 * Runs on the activity handler after CropLayoutRunnable posts it: it recenters the image view when
 * the view's scale is exactly 1, then counts down the latch that the posting thread is blocked on.
 */
package me.ele.qichat.utils;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

class CropBitmapUpdater implements Runnable {

    final CropLayoutRunnable parent;
    final CountDownLatch latch;

    CropBitmapUpdater(CropLayoutRunnable parent, CountDownLatch latch) {
        this.parent = parent;
        this.latch = latch;
    }

    @Override
    public void run() {
        // 重新设置图片
        Bitmap b = parent.activity.bitmap;
        if (b != parent.activity.bitmap && b != null) {
            parent.activity.imageView.setImageBitmapResetBase(b, true);
            parent.activity.bitmap.recycle();
            parent.activity.bitmap = b;
        }
        if (parent.activity.imageView.getScale() == 1.0F) {
            parent.activity.imageView.center(true, true);
        }

        // This must be reached on every run, or CropLayoutRunnable.run stays blocked in await
        // forever.
        latch.countDown();
    }

}
