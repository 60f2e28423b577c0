/*
 * A seven-column GridView that measures to its full content height. Its cell size is derived from
 * screen width and cached in static fields shared by all instances.
 */
package me.ele.qichat.signin.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.support.util.ScreenUtils;

public class CalendarGridView extends GridView {

    private static int cellHeight;
    private static int cellWidth;

    public CalendarGridView(Context context) {
        super(context);
        setNumColumns(7);
    }

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
    }

    public CalendarGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNumColumns(7);
    }

    /**
     * Width is screen width divided by 7, and height is 1.1 times that, so a 1080-pixel screen
     * gives 154 by 169. The values are computed on first call and kept for the rest of the
     * process.
     */
    public static int getCalendarItemHeight(Context context) {
        if (cellWidth == 0) {
            cellWidth = ScreenUtils.getScreenWidth(context) / 7;
            cellHeight = (int) (1.1F * cellWidth);
        }
        return cellHeight;
    }

    public static int getCalendarItemWidth(Context context) {
        if (cellWidth == 0) {
            cellWidth = ScreenUtils.getScreenWidth(context) / 7;
            cellHeight = (int) (1.1F * cellWidth);
        }
        return cellWidth;
    }

    // 高度不受限，使网格完整展开
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is a bound larger than any screen that still fits the size bits
        // of a measure spec.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        MeasureSpec.AT_MOST));

    }
}
