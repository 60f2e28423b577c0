/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on an OnScaleDragListener.
 * Each event from onTouchEvent goes first to the platform ScaleGestureDetector, which calls back
 * onScale and onScaleEnd here. Next, handlePointerAction updates which pointer is tracked and its
 * index. Last, handleTouchAction measures movement against the touch slop, reports drags and, on
 * lift, computes velocity for a fling. All steps share the last touch position, the active
 * pointer, the velocity tracker and the dragging flag.
 */
package me.ele.qichat.app.frescophotoview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class ScaleDragDetector implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Position that move deltas are measured from. It is set on down, on each reported drag and
     * when the active pointer changes.
     */
    float mLastTouchX, mLastTouchY;
    /**
     * Distance in pixels, scaled for screen density, that a move must reach before it counts as a
     * drag.
     */
    private final float mTouchSlop;
    private final float mMinimumVelocity;
    /**
     * -1 means no pointer is active, as after up or cancel.
     */
    private int mActivePointerId = -1;
    /**
     * Index of the active pointer within the current event. It is recomputed after every event
     * because indexes shift as pointers come and go.
     */
    private int mActivePointerIndex = 0;
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Obtained on each down, then recycled and set to null on up or cancel.
     */
    private VelocityTracker mVelocityTracker;

    /**
     * Becomes true once the movement since the last down reaches the slop. Only a new down resets
     * it.
     */
    private boolean mIsDragging;
    private final OnScaleDragListener mListener;

    public ScaleDragDetector(Context context, OnScaleDragListener listener) {
        mScaleDetector = new ScaleGestureDetector(context, this);
        mListener = listener;

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * If the stored index does not fit this event, the exception is caught and the first pointer's
     * x is used instead.
     */
    private float getActiveX(MotionEvent ev) {
        try {
            return MotionEventCompat.getX(ev, mActivePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    /**
     * Keeps mActivePointerId on a finger that is still down, so drag deltas follow one finger when
     * several touch the screen.
     */
    private void handlePointerAction(final int action, MotionEvent ev) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mActivePointerId = -1;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    // Moving the last position to the new pointer keeps the next move delta from
                    // jumping by the distance between the two fingers.
                    mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                    mLastTouchX = MotionEventCompat.getX(ev, newPointerIndex);
                    mLastTouchY = MotionEventCompat.getY(ev, newPointerIndex);
                }
                break;
        }
        // When no pointer is active, the index of pointer id 0 is looked up instead.
        mActivePointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId != -1 ? mActivePointerId : 0);
    }

    private float getActiveY(MotionEvent ev) {
        try {
            return MotionEventCompat.getY(ev, mActivePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    /**
     * Turns the active pointer's motion into drag callbacks and, on up, a possible fling.
     */
    private void handleTouchAction(final int action, MotionEvent ev) {
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mVelocityTracker = VelocityTracker.obtain();
                if (null != mVelocityTracker) {
                    mVelocityTracker.addMovement(ev);
                }

                mLastTouchX = getActiveX(ev);
                mLastTouchY = getActiveY(ev);
                mIsDragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - mLastTouchX;
                final float dy = y - mLastTouchY;

                // The last position is not updated until dragging starts, so the first onDrag
                // carries the whole distance from the down point. With slop 16, a move of dx 9, dy
                // 12 gives 15, which is no drag; dx 12, dy 16 gives 20, which starts a drag.
                if (!mIsDragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    mIsDragging = Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
                }

                if (mIsDragging) {
                    mListener.onDrag(dx, dy);
                    mLastTouchX = x;
                    mLastTouchY = y;

                    // After the down, only moves that happen while dragging are fed to the
                    // tracker.
                    if (null != mVelocityTracker) {
                        mVelocityTracker.addMovement(ev);
                    }
                }
                break;
            }

            // Cancel releases the tracker but leaves mIsDragging as it was until the next down.
            case MotionEvent.ACTION_CANCEL: {
                // Recycle Velocity Tracker
                if (null != mVelocityTracker) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (mIsDragging) {
                    if (null != mVelocityTracker) {
                        mLastTouchX = getActiveX(ev);
                        mLastTouchY = getActiveY(ev);

                        // Compute velocity in pixels per second
                        mVelocityTracker.addMovement(ev);
                        mVelocityTracker.computeCurrentVelocity(1000);

                        final float vX = mVelocityTracker.getXVelocity();
                        final float vY = mVelocityTracker.getYVelocity();

                        // If the velocity reaches minVelocity, perform a
                        // fling
                        if ((Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity)) {
                            // The velocities are negated before they are passed on, together with
                            // the position where the finger lifted.
                            mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (null != mVelocityTracker) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }
        }
    }

    /**
     * True from the point the slop was passed until the next down.
     */
    public boolean isDragging() {
        return mIsDragging;
    }

    public boolean isScaling() {
        // Delegates to the platform detector, which reports whether a two-finger scale is under
        // way.
        return mScaleDetector.isInProgress();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // A NaN or infinite factor is skipped. Returning false tells the detector the event was
        // not handled, so it keeps accumulating the span.
        float scaleFactor = detector.getScaleFactor();

        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
            return false;

        mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets every scale gesture proceed.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        mListener.onScaleEnd();
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees each event before drag handling, so isScaling is current when
        // drag callbacks fire. The method always returns true, consuming every event.
        mScaleDetector.onTouchEvent(ev);
        final int action = MotionEventCompat.getActionMasked(ev);
        handlePointerAction(action, ev);
        handleTouchAction(action, ev);
        return true;
    }
}
