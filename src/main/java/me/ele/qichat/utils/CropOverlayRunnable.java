/*
 * Places a default crop rectangle over the activity's bitmap. run reads the image view's matrix on
 * the calling thread, then posts CropOverlayInitRunnable, which calls addCropView on the handler
 * thread with that matrix. run therefore has to come before addCropView, or matrix is still null
 * when it reaches setup.
 */
package me.ele.qichat.utils;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

class CropOverlayRunnable implements Runnable {

    final CropActivity activity;
    float scale;
    Matrix matrix;

    CropOverlayRunnable(CropActivity activity) {
        this.activity = activity;
        this.scale = 1F;
    }

    final void addCropView() {
        // Any earlier highlight is removed first, so repeated runs leave a single crop box on the
        // image.
        if (activity.highlightView != null) {
            activity.imageView.remove(activity.highlightView);
        }
        activity.highlightView = new CropHighlightView(activity.imageView);

        int width = activity.bitmap.getWidth();
        int height = activity.bitmap.getHeight();

        Rect imageRect = new Rect(0, 0, width, height);

        // Make the default size about 4/5 of the width or height
        int cropWidth = Math.min(width, height) * 4 / 5;
        @SuppressWarnings("SuspiciousNameCombination")
        int cropHeight = cropWidth;

        // When both aspect values are set, the longer side keeps the 4/5 size and the other side
        // shrinks to the ratio, with integer division. For example, a 1000x800 bitmap gives 640,
        // so 16:9 yields 640x360 and 9:16 yields 360x640.
        if (activity.aspectX != 0 && activity.aspectY != 0) {
            if (activity.aspectX > activity.aspectY) {
                cropHeight = cropWidth * activity.aspectY / activity.aspectX;
            } else {
                cropWidth = cropHeight * activity.aspectX / activity.aspectY;
            }
        }

        // Centers the box: with a 1000x800 bitmap and a 640x360 box, x is 180 and y is 220.
        int x = (width - cropWidth) / 2;
        int y = (height - cropHeight) / 2;

        RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
        // The last argument fixes the aspect only when both aspect values are nonzero, the same
        // test as the sizing branch above.
        activity.highlightView.setup(matrix, imageRect, cropRect, activity.circleCrop, activity.aspectX != 0 && activity.aspectY != 0);
        activity.imageView.add(activity.highlightView);
    }

    public void run() {
        matrix = activity.imageView.getImageMatrix();
        scale = 1F / scale;
        activity.handler.post(new CropOverlayInitRunnable(this));
    }

}
