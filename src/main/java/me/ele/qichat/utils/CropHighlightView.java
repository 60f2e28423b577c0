/*
 * Keeps a crop frame in picture pixels and maps it to screen pixels through a copy of the view's
 * matrix. getHit sorts a touch into edges, move or nothing. handleMotion scales the screen drag
 * into picture units, then moves or grows cropRect, keeping it inside imageRect. Each change
 * recomputes drawRect and invalidates the host view, which calls drawOn. setup must run before any
 * other method, since matrix, cropRect and imageRect are null until then.
 */
package me.ele.qichat.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * The crop frame over the picture in a CropImageView. cropRect is in picture pixels, drawRect the
 * same on screen (through matrix). Outside the frame the picture is darkened. Dragging inside
 * moves the frame; dragging an edge resizes it (keeping the aspect if asked), always within the
 * picture.
 */
class CropHighlightView {

    /* getHit: which part of the frame a touch is on; edges combine */
    static final int GROW_NONE = 1;
    /**
     * These are bit flags: several edges can be OR-ed together, and GROW_NONE's bit is cleared
     * once any edge is hit.
     */
    static final int GROW_LEFT_EDGE = 2;
    static final int GROW_RIGHT_EDGE = 4;
    static final int GROW_TOP_EDGE = 8;
    static final int GROW_BOTTOM_EDGE = 16;
    static final int MOVE = 32;

    /**
     * HYSTERESIS is a touch tolerance in screen pixels; MIN_SIZE is a minimum frame side in
     * picture pixels.
     */
    private static final float HYSTERESIS = 20F;
    private static final float MIN_SIZE = 25F;

    final View context;
    Matrix matrix;
    Rect drawRect;
    RectF cropRect;
    boolean focused;

    private RectF imageRect;
    private boolean circle;
    private boolean maintainAspect;
    private float initialAspectRatio;
    private DragMode mode = DragMode.None;

    private final Paint focusPaint = new Paint();
    private final Paint noFocusPaint = new Paint();
    private final Paint outlinePaint = new Paint();

    CropHighlightView(View context) {
        this.context = context;
    }

    /**
     * The matrix and image bounds are copied, but cropRect is kept as the same object, so the
     * caller's RectF follows every move. The aspect ratio is fixed from the frame passed in.
     */
    void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspect) {
        this.matrix = new Matrix(m);
        this.cropRect = cropRect;
        this.imageRect = new RectF(imageRect);
        this.circle = circle;
        this.maintainAspect = maintainAspect;
        this.initialAspectRatio = cropRect.width() / cropRect.height();
        this.drawRect = computeLayout();

        // Both paints use the same translucent grey, so focus does not change the shade.
        focusPaint.setARGB(125, 50, 50, 50);
        noFocusPaint.setARGB(125, 50, 50, 50);
        outlinePaint.setStrokeWidth(3F);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(Color.WHITE);
        mode = DragMode.None;
    }

    void setFocus(boolean f) {
        focused = f;
    }

    void setMode(DragMode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            // The view redraws only when the mode really changes, for example to show or hide the
            // grow handles.
            context.invalidate();
        }
    }

    /* The crop in picture pixels */
    Rect getCropRect() {
        return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
    }

    private Rect computeLayout() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    void invalidate() {
        drawRect = computeLayout();
    }

    int getHit(float x, float y) {
        Rect r = computeLayout();
        int retval = GROW_NONE;
        // On a circle, a touch within 20 px of the ring grows the edge on the dominant axis; for
        // example, dy=-50 and dx=10 gives the top edge. A touch further inside moves the frame.
        if (circle) {
            float dx = x - r.centerX(), dy = y - r.centerY();
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            float radius = drawRect.width() / 2F;
            if (Math.abs(distance - radius) <= HYSTERESIS) {
                if (Math.abs(dy) > Math.abs(dx)) {
                    retval = dy < 0 ? GROW_TOP_EDGE : GROW_BOTTOM_EDGE;
                } else {
                    retval = dx < 0 ? GROW_LEFT_EDGE : GROW_RIGHT_EDGE;
                }
            } else if (distance < radius) {
                retval = MOVE;
            }
            return retval;
        }
        boolean verticalCheck = (y >= r.top - HYSTERESIS) && (y < r.bottom + HYSTERESIS);
        boolean horizCheck = (x >= r.left - HYSTERESIS) && (x < r.right + HYSTERESIS);
        // Example: a frame drawn at (100,100)-(300,200) touched at (105,102) hits the left and top
        // edges. That gives 1|2|8, and once GROW_NONE is cleared the result is 10.
        if (Math.abs(r.left - x) < HYSTERESIS && verticalCheck) {
            retval |= GROW_LEFT_EDGE;
        }
        if (Math.abs(r.right - x) < HYSTERESIS && verticalCheck) {
            retval |= GROW_RIGHT_EDGE;
        }
        if (Math.abs(r.top - y) < HYSTERESIS && horizCheck) {
            retval |= GROW_TOP_EDGE;
        }
        if (Math.abs(r.bottom - y) < HYSTERESIS && horizCheck) {
            retval |= GROW_BOTTOM_EDGE;
        }
        if (retval != GROW_NONE) {
            retval &= ~GROW_NONE;
        } else if (r.contains((int) x, (int) y)) {
            retval = MOVE;
        }
        return retval;
    }

    /* dx, dy are screen pixels; they are turned into picture pixels first. */
    void handleMotion(int edge, float dx, float dy) {
        Rect r = computeLayout();
        if (edge == GROW_NONE || r.width() == 0 || r.height() == 0) {
            return;
        }
        // Screen movement is scaled to picture units. A frame 400 picture px wide drawn 200 px
        // wide turns a 10 px drag into 20.
        float xDelta = dx * (cropRect.width() / r.width());
        float yDelta = dy * (cropRect.height() / r.height());
        if (edge == MOVE) {
            moveBy(xDelta, yDelta);
        } else {
            // An edge only responds on its own axis, so dragging the left edge vertically changes
            // nothing.
            if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) {
                xDelta = 0;
            }
            if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) {
                yDelta = 0;
            }
            // Left and top deltas are negated so dragging outward grows the frame. For example,
            // the left edge dragged by -10 grows each side by 10.
            growBy(((edge & GROW_LEFT_EDGE) != 0 ? -1 : 1) * xDelta,
                    ((edge & GROW_TOP_EDGE) != 0 ? -1 : 1) * yDelta);
        }
    }

    private void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        // After the move the frame is shifted back so that no side is outside the picture.
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        drawRect = computeLayout();
        context.invalidate();
    }

    /* Grows the frame by dx on each side horizontally and dy vertically, centred. */
    private void growBy(float dx, float dy) {
        if (maintainAspect) {
            // With a fixed aspect the horizontal change wins when both are set. With a ratio of 2,
            // dx=10 becomes dy=5.
            if (dx != 0) {
                dy = dx / initialAspectRatio;
            } else if (dy != 0) {
                dx = dy * initialAspectRatio;
            }
        }
        RectF r = new RectF(cropRect);
        // Growth is capped at the room left in the picture. With the picture 1000 wide and the
        // frame 900, dx=80 becomes 50, and dy is recomputed if the aspect is fixed.
        if (dx > 0F && r.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - r.width()) / 2F;
            if (maintainAspect) {
                dy = dx / initialAspectRatio;
            }
        }
        if (dy > 0F && r.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2F;
            if (maintainAspect) {
                dx = dy * initialAspectRatio;
            }
        }
        // A negative inset widens each side by dx and each end by dy, keeping the centre.
        r.inset(-dx, -dy);
        if (r.width() < MIN_SIZE) {
            r.inset(-(MIN_SIZE - r.width()) / 2F, 0F);
        }
        // With a fixed aspect the height minimum follows the ratio, so a 25 px-wide frame at ratio
        // 2 may be 12.5 high.
        float heightCap = maintainAspect ? MIN_SIZE / initialAspectRatio : MIN_SIZE;
        if (r.height() < heightCap) {
            r.inset(0F, -(heightCap - r.height()) / 2F);
        }
        // A frame that grew past a side is shifted back inside without changing its size.
        if (r.left < imageRect.left) {
            r.offset(imageRect.left - r.left, 0F);
        } else if (r.right > imageRect.right) {
            r.offset(-(r.right - imageRect.right), 0);
        }
        if (r.top < imageRect.top) {
            r.offset(0F, imageRect.top - r.top);
        } else if (r.bottom > imageRect.bottom) {
            r.offset(0F, -(r.bottom - imageRect.bottom));
        }
        // Updated in place, so a holder of the same RectF sees the new frame.
        cropRect.set(r);
        drawRect = computeLayout();
        context.invalidate();
    }

    void drawOn(Canvas canvas) {
        canvas.save();
        Path path = new Path();
        Rect viewDrawingRect = new Rect();
        context.getDrawingRect(viewDrawingRect);
        if (circle) {
            path.addCircle(drawRect.exactCenterX(), drawRect.exactCenterY(), drawRect.width() / 2F, Path.Direction.CW);
        } else {
            path.addRect(new RectF(drawRect), Path.Direction.CW);
        }
        // Everything except the frame's shape is darkened. The save/restore pair lets the outline
        // and handles draw without that clip.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawRect(viewDrawingRect, focused ? focusPaint : noFocusPaint);
        canvas.restore();
        canvas.drawPath(path, outlinePaint);
        // Grow handles are drawn only on rectangular frames, at the middle of each side.
        if (mode == DragMode.Grow && !circle) {
            float handle = 8F;
            canvas.drawCircle(drawRect.left, drawRect.centerY(), handle, outlinePaint);
            canvas.drawCircle(drawRect.right, drawRect.centerY(), handle, outlinePaint);
            canvas.drawCircle(drawRect.centerX(), drawRect.top, handle, outlinePaint);
            canvas.drawCircle(drawRect.centerX(), drawRect.bottom, handle, outlinePaint);
        }
    }
}
