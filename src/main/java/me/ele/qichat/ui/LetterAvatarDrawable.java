/*
 * Draws a rounded rectangle filled with the given colour over the drawable's size, then paints the
 * given text in white, centred both across and down on top of it.
 */
package me.ele.qichat.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class LetterAvatarDrawable extends Drawable {
    private String text;

    private int color;

    public LetterAvatarDrawable(String text, int color) {
        this.text = text;
        this.color = color;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int w = bounds.width();
        int h = bounds.height();
        // Text size is 55% of the shorter side, so 100x60 bounds give (int)(0.55 * 60) = 33
        // pixels.
        int textSize = (int) (0.55 * Math.min(w, h));
        // The corner radius follows the width only, so a 100-wide drawable gets radius 10 whatever
        // its height.
        float radius = w / 10.0F;

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // 画背景
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);

        // 画字母
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();

        Rect rect = new Rect(0, 0, w, h);

        // Centres the text box vertically: top is negative and bottom positive, so the box is
        // bottom - top tall, and subtracting top moves from the box's top edge to the baseline.
        // With h = 60, top = -30 and bottom = 8, this gives (60 - 38) / 2 + 30 = 41.
        int baseline = rect.top + (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        // With CENTER alignment, the x given to drawText is the text's midpoint.
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, rect.centerX(), baseline, paint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
