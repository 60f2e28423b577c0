/*
 * Circular version of the numeric progress bar. It reuses the parent's paint, colors and bar
 * heights. It draws the unreached ring, the reached arc and the percent text centered inside.
 * setWait swaps all of this for a white waiting label until the next setProgress. onMeasure makes
 * the view square and recomputes radius from the size it is given.
 */
package me.ele.qichat.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import me.ele.qichat.StyleableIds;

public class RoundProgressBarWidthNumber extends HorizontalProgressBarWithNumber {

    /**
     * The 30dp default can be overridden by an attribute, and onMeasure recomputes it.
     */
    private int radius = dpToPx(30);
    private int maxStrokeWidth;
    private boolean waiting;

    public RoundProgressBarWidthNumber(Context context) {
        this(context, null);
    }

    public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The reached stroke is 2.5 times the unreached one, replacing any attribute value: 3 px
        // becomes 7 px after truncation.
        reachedBarHeight = (int) (unreachedBarHeight * 2.5f);

        TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableIds.RoundProgressBarWidthNumber);
        radius = (int) attributes.getDimension(StyleableIds.RoundProgressBarWidthNumber_round_progress_radius, radius);
        attributes.recycle();

        // Stroke style for the ring; round caps soften the ends of the arc.
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        String text = getProgress() + "%";
        if (waiting) text = "等待中...";

        float textWidth = paint.measureText(text);
        float textHeight = (paint.descent() + paint.ascent()) / 2;


        canvas.save();
        // The shift by half the widest stroke keeps the ring from being clipped at the view's
        // edges.
        canvas.translate(getPaddingLeft() + maxStrokeWidth / 2, getPaddingTop() + maxStrokeWidth / 2);

        if (waiting) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            // FILL is what takes effect for the text; the STROKE set just before is overridden.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(text, radius - textWidth / 2, radius - textHeight, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(unreachedBarColor);
            paint.setStrokeWidth(unreachedBarHeight);

            canvas.drawCircle(radius, radius, radius, paint);

            paint.setColor(reachedBarColor);
            paint.setStrokeWidth(reachedBarHeight);
            float sweepAngle = getProgress() * 1.0f / getMax() * 360;
            // The arc starts at angle 0 (the right-hand side) and sweeps clockwise: 25% of max
            // gives 90 degrees.
            canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), 0, sweepAngle, false, paint);

            paint.setStyle(Paint.Style.FILL);

            canvas.drawText(text, radius - textWidth / 2, radius - textHeight, paint);
        }

        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        maxStrokeWidth = Math.max(reachedBarHeight, unreachedBarHeight);

        // The wanted size is the diameter plus the widest stroke plus horizontal padding: radius
        // 90, stroke 7 and no padding give 187.
        int expect = radius * 2 + maxStrokeWidth + getPaddingLeft() + getPaddingRight();
        int width = resolveSize(expect, widthMeasureSpec);
        int height = resolveSize(expect, heightMeasureSpec);
        int realWidth = Math.min(width, height);
        // radius is written back, so the next measure starts from the shrunk value. For example, a
        // 150 px limit with stroke 7 gives (150 - 7) / 2 = 71.
        radius = (realWidth - getPaddingLeft() - getPaddingRight() - maxStrokeWidth) / 2;
        setMeasuredDimension(realWidth, realWidth);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Any progress update leaves the waiting state.
        waiting = false;
        super.setProgress(progress);
    }

    public void setWait(boolean waiting) {
        this.waiting = waiting;
        // postInvalidate is used so the redraw can be requested from any thread.
        postInvalidate();
    }
}
