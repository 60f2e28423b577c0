/*
 * Starts camera setup once the TextureView's surface exists. It stores the texture on the dialog
 * and queues a StartPreviewTask on the single-thread executor, stamped with the time the surface
 * appeared.
 */
package me.ele.qichat.utils;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

class PreviewSurfaceListener implements TextureView.SurfaceTextureListener {
    final VideoRecordDialog dialog;

    PreviewSurfaceListener(VideoRecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        dialog.surfaceTexture = surfaceTexture;
        long currentTime = System.currentTimeMillis();
        // Skipped once dismiss has shut the executor down, so no camera is opened after closing.
        if (dialog.executor != null && !dialog.executor.isShutdown())
            dialog.executor.execute(new StartPreviewTask(this, currentTime));
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
