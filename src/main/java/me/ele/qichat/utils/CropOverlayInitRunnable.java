/*
 * Second half of the overlay setup, run on the activity handler: it builds the crop highlight,
 * redraws the image view, and focuses the highlight when it is the only shape.
 */
package me.ele.qichat.utils;

class CropOverlayInitRunnable implements Runnable {

    final CropOverlayRunnable cropView;

    CropOverlayInitRunnable(CropOverlayRunnable cropView) {
        this.cropView = cropView;
    }

    @Override
    public void run() {
        cropView.addCropView();
        cropView.activity.imageView.invalidate();
        // With exactly one shape, that shape becomes the active crop highlight; with zero or
        // several, cropHighlight is left as it was.
        if (cropView.activity.imageView.shapes.size() == 1) {
            cropView.activity.cropHighlight = cropView.activity.imageView.shapes.get(0);
            cropView.activity.cropHighlight.setFocus(true);
        }
    }

}
