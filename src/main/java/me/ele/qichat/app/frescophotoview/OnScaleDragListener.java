package me.ele.qichat.app.frescophotoview;

/**
 * The gestures ScaleDragDetector reports: drag by dx, dy; fling from a point at a velocity (px/s,
 * negated); pinch by a factor around a focus point; end of a pinch.
 */
public interface OnScaleDragListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

    void onScaleEnd();
}
