/*
 * Posts a CropBitmapUpdater to the activity handler, waits for it to finish, then builds the crop
 * overlay if the activity asks for one. It must not run on the handler's own thread, because await
 * would then block the thread that has to run the update.
 */
package me.ele.qichat.utils;

import java.util.concurrent.CountDownLatch;

class CropLayoutRunnable implements Runnable {

    final CropActivity activity;

    CropLayoutRunnable(CropActivity activity) {
        this.activity = activity;
    }

    public void run() {
        CountDownLatch latch = new CountDownLatch(1);
        activity.handler.post(new CropBitmapUpdater(this, latch));
        try {
            latch.await();
        } catch (InterruptedException e) {
            // An interrupt while waiting is rethrown unchecked, so the overlay step is skipped.
            throw new RuntimeException(e);
        }

        if (activity.showCropOverlay) {
            activity.cropOverlayRunnable.run();
        }
    }

}
