/*
 * Draws a row of indicator dots plus one filled active dot whose position follows the pager
 * scroll. The constructor reads size, count and colours from styled attributes. onMeasure sizes
 * the view from those values and onDraw paints the row. setAnimateX and setCurrentIndex move the
 * active dot and request a redraw. If an image drawable is set, the normal ImageView drawing is
 * used instead.
 */
package me.ele.qichat.ui.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.support.util.Logger;

import me.ele.qichat.R;
import me.ele.qichat.StyleableIds;

public class IndicatorCirclePoint extends ImageView {

    private int dotSize      = 0;
    private int dotCount     = 0;
    private int dotColor     = 0;
    private int activeColor  = 0;
    private boolean hollow   = true;
    /**
     * Field initialisers run while dotSize is still 0, so baseX and activeX start at 0;
     * setAnimateX and onDraw treat that value as unset.
     */
    private int baseX        = dotSize;
    private int currentIndex = 0;
    private int activeX      = dotSize;

    private float offset = 0.0f;
    /**
     * Changes in offset smaller than this are ignored, so tiny scroll steps cause no redraw.
     */
    private float offsetThreshold = 0.01f;

    public IndicatorCirclePoint(Context context) {
        this(context, null);
    }

    public IndicatorCirclePoint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorCirclePoint(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.Indicator);
        int resourceId = array.getResourceId(StyleableIds.Indicator_pointRadius, 0);
        this.dotSize = (int) getResources().getDimension(resourceId == 0 ? R.dimen.dp5 : resourceId);
        this.dotCount = array.getInteger(StyleableIds.Indicator_count, 0);
        this.dotColor = array.getColor(StyleableIds.Indicator_pointBg, Color.WHITE);
        this.activeColor = array.getColor(StyleableIds.Indicator_pointColor, Color.WHITE);
        this.hollow = array.getBoolean(StyleableIds.Indicator_isStroke, true);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            super.onDraw(canvas);
        } else {
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setStrokeWidth(1);
            p.setTypeface(Typeface.DEFAULT_BOLD);
            p.setColor(dotColor);
            p.setStyle(hollow ? Style.STROKE : Style.FILL);
            int x = dotSize;
            // Dot centres are 4 * dotSize apart, starting at dotSize, and dotSize is used as the
            // radius. With dotSize 10 the centres are 10, 50, 90 and 130.
            for (int i = 0; i < dotCount; i ++, x += 4 * dotSize) {
                canvas.drawCircle(x, dotSize, dotSize, p);
            }
            p.setColor(activeColor);
            p.setStyle(Style.FILL);
            activeX = activeX < dotSize ? dotSize : activeX;
            canvas.drawCircle(activeX, getHeight() / 2, dotSize, p);
            Logger.d("kelper", "onDraw");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is 4 * dotSize per dot and height is one dot diameter, so dotSize 10 with four
        // dots gives a 160 by 20 view.
        setMeasuredDimension(dotCount * 2 * dotSize * 2, dotSize * 2);
    }

    public void setAnimateX(int index, float offset) {
        if (currentIndex != index || baseX == 0) {
            currentIndex = index;
            baseX = dotSize + currentIndex * 4 * dotSize;
        }
        if (offset == 0) {
            activeX = dotSize + currentIndex * 4 * dotSize;
            invalidate();
        } else if (Math.abs(this.offset - offset) > offsetThreshold) {
            this.offset = offset;
            // Example: dotSize 10, index 1 and offset 0.5 give baseX 50 and activeX 70, halfway to
            // the next dot at 90.
            activeX = (int) (4 * dotSize * offset) + baseX;
            invalidate();
        }
    }

    public void setCurrentIndex(int index) {
        setAnimateX(index, 0);
    }
}
