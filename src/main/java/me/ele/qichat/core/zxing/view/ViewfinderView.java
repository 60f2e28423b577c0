/*
 * Draws the scan overlay from the framing rectangle that CameraManager computes, the same
 * rectangle buildLuminanceSource maps onto each preview frame. onDraw paints the mask, the corner
 * marks, the moving line and the hint, then schedules a redraw of the frame area 20 ms later, and
 * each redraw moves the line.
 */
package me.ele.qichat.core.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import me.ele.qichat.R;
import me.ele.qichat.core.zxing.camera.CameraManager;

/**
 * Drawn over the camera preview: a dark mask outside the scan frame, the frame's corners, a line
 * sweeping down through it and a hint below it.
 */
public final class ViewfinderView extends View {
    private static final long ANIMATION_DELAY_MS = 20L;
    private static final int FRAME_COLOR = 0xFF4CAF50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final int cornerLength;
    private final int cornerWidth;
    private final float textSize;
    /**
     * Starts at -1, above any frame top, so the first draw moves the line to the frame's top edge.
     */
    private int laserTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskColor = getResources().getColor(R.color.viewfinder_mask);
        cornerLength = dp(18);
        cornerWidth = dp(4);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.get();
        // Before CameraManager.init the manager is null, so nothing is drawn and no redraw is
        // scheduled.
        Rect frame = manager == null ? null : manager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        paint.setColor(maskColor);
        // Four rectangles cover everything outside the frame: a full-width band above, strips to
        // its left and right, and a full-width band below.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(FRAME_COLOR);
        // Each corner is two bars of cornerLength by cornerWidth, one horizontal and one vertical,
        // meeting in an L.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // Wraps back to the top once the line passes the bottom corner bar.
        if (laserTop < frame.top || laserTop > frame.bottom - cornerWidth) {
            laserTop = frame.top;
        }
        canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + dp(2), paint);
        // The line moves dp(3) per frame; at a density of 2 that is 6 px every 20 ms, so it
        // crosses a 600 px frame in about 2 s.
        laserTop += dp(3);

        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(getResources().getString(R.string.scan_tips), frame.centerX(),
                frame.bottom + textSize * 2, paint);

        // Redraws are requested only for the frame rectangle, which is where the line moves.
        postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
    }

    /** Redraws the finder, e.g. when scanning starts again. */
    public void drawViewfinder() {
        invalidate();
    }
}
