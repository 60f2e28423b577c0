/*
 * Shows the same short photo-failure toast; PhotoProcessRunnable posts it when the camera file
 * could not be decoded or rotated.
 */
package me.ele.qichat.core.mqtt.ui;

import android.widget.Toast;

class PhotoFailToastRunnableAlt implements Runnable {

    final PhotoProcessRunnable parent;

    PhotoFailToastRunnableAlt(PhotoProcessRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Toast.makeText(parent.activity, "获取照片失败", Toast.LENGTH_SHORT).show();
    }
}
