/*
 * Shows an image that can be zoomed and panned and draws a list of crop highlight shapes over it,
 * letting the user drag or resize one at a time. A down touch selects the first shape in list
 * order that reports a hit; moves feed per-event deltas to that shape and pan the image to keep it
 * in view; lifting zooms so the shape fills about 60% of the view, then recenters. The translation
 * and zoom hooks copy every image change into each shape's matrix so the overlays stay aligned
 * with the picture. Touches are ignored while the hosting crop activity reports busy.
 */
package me.ele.qichat.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

import me.ele.qichat.core.util.sreenshot.ImageViewTouchBase;

@SuppressLint("Instantiatable")
public class CropImageView extends ImageViewTouchBase {

    /**
     * Hit code from getHit on the last down touch, passed unchanged to handleMotion so the shape
     * knows which part is being dragged.
     */
    int mode;
    /**
     * Cast to CropActivity in onTouchEvent to read its busy flag, so it must hold that activity
     * before any touch arrives.
     */
    Context context;

    /**
     * Drawn in list order, so later shapes appear on top, while hit testing favors earlier ones.
     */
    ArrayList<CropHighlightView> shapes = new ArrayList<>();
    CropHighlightView selectedShape = null;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Last pointer position, reset after each move so deltas are per event rather than measured
     * from the first down.
     */
    float downX;
    float downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean handled = false;
        // While busy, neither switch runs and false is returned, so the event goes on to other
        // handlers.
        if (!((CropActivity) context).busy) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    for (int i = 0; i < shapes.size(); i++) {
                        CropHighlightView shape = shapes.get(i);
                        int edge = shape.getHit(event.getX(), event.getY());
                        // 1: the touch missed this shape; 32: the touch is inside it (move)
                        if (edge != CropHighlightView.GROW_NONE) {
                            mode = edge;
                            selectedShape = shape;
                            downX = event.getX();
                            downY = event.getY();
                            // A body hit drags the whole shape; any other hit resizes it.
                            selectedShape.setMode((edge == CropHighlightView.MOVE) ?
                                    DragMode.Move
                                    : DragMode.Grow);
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (selectedShape != null) {
                        // The view zooms to the shape before its drag mode is cleared.
                        zoomToShape(selectedShape);
                        selectedShape.setMode(DragMode.None);
                    }
                    selectedShape = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (selectedShape != null) {
                        // Example: down at (100, 100), move to (110, 95) gives (10, -5); a next
                        // move to (112, 95) gives (2, 0).
                        selectedShape.handleMotion(mode, (event.getX() - downX),
                                (event.getY() - downY));
                        downX = event.getX();
                        downY = event.getY();
                        // Pans the image if the moved shape now sticks out of the view.
                        keepInBounds(selectedShape);
                    }
                    break;
            }
            // Runs whether or not a shape is selected, so lifting after a plain image pan also
            // recenters.
            switch (event.getAction()) {

                case MotionEvent.ACTION_UP:
                    center(true, true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // if we're not zoomed then there's no point in even allowing
                    // the user to move the image around. This call to center puts
                    // it back to the normalized location.
                    if (getScale() == 1F) {
                        center(true, true);
                    }
                    break;
            }

            // Every event reaching here is claimed, including actions neither switch handles.
            handled = true;
        }
        return handled;
    }

    private void keepInBounds(CropHighlightView hv) {
        Rect r = hv.drawRect;
        // A positive value means the shape's left edge lies left of the view's; e.g. left 0 and
        // r.left -30 gives 30.
        int panDeltaX1 = Math.max(0, getLeft() - r.left);
        // A negative value means the right edge overflows; e.g. right 1080 and r.right 1100 gives
        // -20.
        int panDeltaX2 = Math.min(0, getRight() - r.right);

        int panDeltaY1 = Math.max(0, getTop() - r.top);
        int panDeltaY2 = Math.min(0, getBottom() - r.bottom);

        // When both sides overflow, the left (or top) correction wins.
        int panDeltaX = panDeltaX1 != 0 ? panDeltaX1 : panDeltaX2;
        int panDeltaY = panDeltaY1 != 0 ? panDeltaY1 : panDeltaY2;
        if (panDeltaX != 0 || panDeltaY != 0) {
            panBy(panDeltaX, panDeltaY);
        }
    }

    private void zoomToShape(CropHighlightView hv) {
        Rect r = hv.drawRect;
        float width = r.width();
        float height = r.height();

        float thisWidth = getWidth();
        float thisHeight = getHeight();

        // Example: view 1000 by 800, shape 200 by 400 at scale 1 gives 3 and 1.2, so the target is
        // 1.2.
        float widthZoom = thisWidth / width * .6F;
        float heightZoom = thisHeight / height * .6F;

        float zoom = Math.min(widthZoom, heightZoom);
        zoom = zoom * this.getScale();
        // Never zooms the image out below scale 1.
        zoom = Math.max(1F, zoom);

        // Skips changes under 10% of the target; for 1.2 from 1, 0.2 / 1.2 is about 0.17, so it
        // animates over 300 ms.
        if ((Math.abs(zoom - getScale()) / zoom) > .1) {
            float [] coordinates = new float[]{hv.cropRect.centerX(), hv.cropRect.centerY()};
            // Maps the crop center from image coordinates to view coordinates so the zoom pivots
            // on the shape as shown.
            getImageMatrix().mapPoints(coordinates);
            animateZoomTo(zoom, coordinates[0], coordinates[1], 300F);
        }

        // Runs even when no zoom animates, so the shape is still pulled back into view.
        keepInBounds(hv);
    }

    @Override
    protected void postTranslate(float deltaX, float deltaY) {
        super.postTranslate(deltaX, deltaY);
        for (int i = 0; i < shapes.size(); i++) {
            CropHighlightView hv = shapes.get(i);
            // Each shape gets the same shift, keeping highlights over the same image pixels.
            hv.matrix.postTranslate(deltaX, deltaY);
            hv.invalidate();
        }
    }

    @Override
    protected void zoomTo(float scale, float centerX, float centerY) {
        super.zoomTo(scale, centerX, centerY);
        for (CropHighlightView hv : shapes) {
            // After a zoom each shape takes a copy of the whole image matrix rather than applying
            // the change itself.
            hv.matrix.set(getImageMatrix());
            hv.invalidate();
        }
    }

    public void add(CropHighlightView hv) {
        shapes.add(hv);
        invalidate();
    }

    public void remove(CropHighlightView hv) {
        if (shapes.contains(hv)) {
            shapes.remove(hv);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < shapes.size(); i++) {
            shapes.get(i).drawOn(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Shape matrices are synced only once a bitmap is shown; a focused shape is then zoomed
        // to.
        if (mBitmapDisplayed.getBitmap() != null) {
            for (CropHighlightView hv : shapes) {
                hv.matrix.set(getImageMatrix());
                hv.invalidate();
                if (hv.focused) {
                    zoomToShape(hv);
                }
            }
        }
    }

}
