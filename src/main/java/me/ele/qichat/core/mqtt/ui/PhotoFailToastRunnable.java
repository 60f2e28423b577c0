/*
 * Shows a short toast with a fixed photo-failure text; PhotoProcessRunnable posts it when the
 * re-encoded image could not be stored.
 */
package me.ele.qichat.core.mqtt.ui;

import android.widget.Toast;

class PhotoFailToastRunnable implements Runnable {

    final PhotoProcessRunnable parent;

    PhotoFailToastRunnable(PhotoProcessRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Toast.makeText(parent.activity, "获取照片失败", Toast.LENGTH_SHORT).show();
    }
}
