/*
 * Zooms and pans a Fresco drawee through one Matrix that onDraw applies to the canvas before the
 * normal drawing. Each touch goes to ScaleDragDetector, which calls back onDrag, onFling, onScale
 * and onScaleEnd, and also to a GestureDetector for taps, double taps and long presses. Scale and
 * drag changes are followed by checkBounds, which recomputes where the fitted picture lands and
 * shifts it back on screen. Until update gives the real picture size, the whole view counts as the
 * picture.
 */
package me.ele.qichat.app.frescophotoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.OverScroller;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A SimpleDraweeView whose picture can be pinched (1x to 3x, or setMaximumScale), dragged and flung, double tapped to
 * zoom in and out, and tapped (ViewTapListener). At the picture's edge a drag goes to the parent,
 * so a ViewPager can turn the page.
 */
public class PhotoDraweeView extends SimpleDraweeView implements OnScaleDragListener {

    /**
     * A double tap flips between MID_SCALE and MIN_SCALE. A pinch may shrink below MIN_SCALE while
     * the scale is still above half of it, and onScaleEnd then springs it back.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;

    private float maxScale = 3f;
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    /**
     * A scratch buffer for Matrix.getValues, reused on every getScale call.
     */
    private final float[] values = new float[9];
    /**
     * Stays -1 until update is called, and while it does getDisplayRect treats the whole view as
     * the picture.
     */
    private int imageWidth = -1;
    private int imageHeight = -1;
    private ScaleDragDetector scaleDragDetector;
    private GestureDetector gestureDetector;
    private OverScroller scroller;
    private ViewTapListener tapListener;

    public PhotoDraweeView(Context context) {
        super(context);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        scaleDragDetector = new ScaleDragDetector(getContext(), this);
        scroller = new OverScroller(getContext());
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                    return true;
                }
                // With no tap listener, a single tap becomes an ordinary click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At 1.4x the target is 2x, so the factor is about 1.43. At 2x or more the target
                // is 1x. The zoom is centred on the tapped point.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                float factor = target / getScale();
                matrix.postScale(factor, factor, e.getX(), e.getY());
                checkBounds();
                invalidate();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    /* The largest zoom a pinch reaches (3 unless set) */
    public void setMaximumScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setOnViewTapListener(ViewTapListener listener) {
        tapListener = listener;
    }

    /* The loaded picture's size: the zoom starts over at 1x. */
    public void update(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        // Drops any zoom and pan, so the new picture starts at 1x in the FIT_CENTER place that
        // getDisplayRect mirrors.
        matrix.reset();
        invalidate();
    }

    public float getScale() {
        matrix.getValues(values);
        // Reads only the X scale. Every postScale here is uniform, so it equals the Y scale.
        return values[Matrix.MSCALE_X];
    }

    /* Where the picture stands in the view, after the zoom. */
    private RectF getDisplayRect() {
        float w = getWidth(), h = getHeight();
        if (imageWidth > 0 && imageHeight > 0 && w > 0 && h > 0) {
            // Mirrors FIT_CENTER. For example, a 1000x500 picture in a 500x800 view fits at 0.5,
            // is drawn 500x250 with its top at 275, and is then mapped through the zoom matrix.
            float fit = Math.min(w / imageWidth, h / imageHeight);
            float dw = imageWidth * fit, dh = imageHeight * fit;
            rect.set((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
        } else {
            rect.set(0, 0, w, h);
        }
        // Returns the shared rect field, so a caller must read it before the next call overwrites
        // it.
        matrix.mapRect(rect);
        return rect;
    }

    /* Keeps the picture on screen: centred where smaller than the view, else edge to edge. */
    private void checkBounds() {
        RectF r = getDisplayRect();
        float w = getWidth(), h = getHeight();
        float dx = 0, dy = 0;
        // If the picture is 300 wide in a 500 view with left at 50, dx = 100 - 50 = 50 centres it.
        // When the picture is wider than the view, a gap at either side is closed by pulling that
        // edge to the view border.
        if (r.width() <= w) {
            dx = (w - r.width()) / 2 - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < w) {
            dx = w - r.right;
        }
        if (r.height() <= h) {
            dy = (h - r.height()) / 2 - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < h) {
            dy = h - r.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public void onDrag(float dx, float dy) {
        // While the detector reports a pinch, drags are dropped so that only onScale moves the
        // picture.
        if (scaleDragDetector.isScaling()) {
            return;
        }
        matrix.postTranslate(dx, dy);
        checkBounds();
        invalidate();
        ViewParent parent = getParent();
        if (parent != null) {
            RectF r = getDisplayRect();
            // The picture is at an edge when it fits the width, or when it already touches the
            // side it is being dragged toward. The parent may then intercept, which lets a
            // ViewPager turn the page.
            boolean atEdge = r.width() <= getWidth() || (dx > 0 && r.left >= 0)
                    || (dx < 0 && r.right <= getWidth());
            parent.requestDisallowInterceptTouchEvent(!atEdge);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        final RectF r = getDisplayRect();
        final int w = getWidth(), h = getHeight();
        int minX = 0, maxX = 0, minY = 0, maxY = 0;
        // Scroller positions are the view's offset into the picture (-left, -top). An axis that
        // fits gets min = max = its current offset, so it cannot move.
        int sx = Math.round(-r.left), sy = Math.round(-r.top);
        if (r.width() > w) {
            maxX = Math.round(r.width() - w);
        } else {
            minX = maxX = sx;
        }
        if (r.height() > h) {
            maxY = Math.round(r.height() - h);
        } else {
            minY = maxY = sy;
        }
        // Returns without animating when neither axis has room to scroll.
        if (sx == maxX && sy == maxY && minX == maxX && minY == maxY) {
            return;
        }
        scroller.forceFinished(true);
        scroller.fling(sx, sy, Math.round(velocityX), Math.round(velocityY), minX, maxX, minY, maxY);
        // Runs once per animation frame and moves the matrix by the change in scroller offset. The
        // loop ends when the scroller finishes, including when a new ACTION_DOWN force-finishes
        // it.
        postOnAnimation(new Runnable() {
            int lastX = scroller.getStartX();
            int lastY = scroller.getStartY();

            @Override
            public void run() {
                if (scroller.computeScrollOffset()) {
                    int x = scroller.getCurrX(), y = scroller.getCurrY();
                    matrix.postTranslate(lastX - x, lastY - y);
                    lastX = x;
                    lastY = y;
                    invalidate();
                    postOnAnimation(this);
                }
            }
        });
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Growth stops at maxScale and shrinking stops at half of MIN_SCALE, but the opposite
        // direction is always allowed, so a pinch can always leave either limit. A single step can
        // still overshoot a limit by its factor.
        if ((scale < maxScale || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
            matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkBounds();
            invalidate();
        }
    }

    @Override
    public void onScaleEnd() {
        float scale = getScale();
        if (scale < MIN_SCALE) {
            // Released at 0.8x, the factor 1.25 brings the picture back to 1x around the view
            // centre.
            float factor = MIN_SCALE / scale;
            matrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
            checkBounds();
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any running fling and first claims the gesture from the parent;
            // onDrag gives it back at an edge.
            scroller.forceFinished(true);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        boolean handled = scaleDragDetector.onTouchEvent(event);
        // The compound |= still calls the gesture detector even when the scale detector already
        // handled the event.
        handled |= gestureDetector.onTouchEvent(event);
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Applying the matrix to the canvas zooms everything the drawee draws, and the save and
        // restore keep the transform out of later drawing.
        int count = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
