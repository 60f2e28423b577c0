/*
 * Lays the items out as equal-height TextView rows in a vertical LinearLayout, with offset blank
 * rows at each end so the first and last items can reach the middle. The window is sized to
 * displayItemCount rows, and each scroll recolours the row nearest the middle. selectedIndex
 * counts in the padded list; setSeletion and setItems scroll to it through a posted
 * ScrollToPositionRunnable.
 */
package com.support.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the items stand in a scroll view, offset empty rows above and below, and the
 * row that comes to rest between the two divider lines is the selection (ScrollRunnable snaps it).
 */
public class WheelView extends ScrollView {

    /** Rows shown above and below the selected one. */
    int offset = 1;
    /**
     * Rows in the visible window, offset * 2 + 1: 3 for the default offset of 1.
     */
    int displayItemCount;
    /**
     * An index into the padded items list, so the default 1 with offset 1 means the first real
     * item.
     */
    int selectedIndex = 1;
    int initialY;
    /**
     * Height of one row in px, taken from the first row created and used for all rows; 0 until
     * then.
     */
    int itemHeight = 0;
    int viewWidth;
    final int checkDelay = 50;
    Runnable scrollerTask;
    Paint paint;
    private LinearLayout views;
    private final List<String> items = new ArrayList<String>();
    private SelectionCallback listener;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        scrollerTask = new ScrollRunnable(this);
    }

    /** Replaces the items; the selection set before (setSeletion) is kept. */
    public void setItems(List<String> list) {
        items.clear();
        // Blank rows go before and after the list; a null list leaves only the blanks.
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        if (list != null) {
            items.addAll(list);
        }
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        displayItemCount = offset * 2 + 1;
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        // Recolours for the scroll position the kept selection will have, (selectedIndex - offset)
        // * itemHeight, before the posted scroll gets there.
        refreshItemView((selectedIndex - offset) * itemHeight);
        post(new ScrollToPositionRunnable(this, selectedIndex - offset));
    }

    private TextView createView(String item) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setText(item);
        textView.setGravity(Gravity.CENTER);
        int padding = dip2px(15);
        textView.setPadding(padding, padding, padding, padding);
        // Only the first row is measured; the content and this view are then made displayItemCount
        // rows tall, e.g. 3 × 100 = 300 px.
        if (itemHeight == 0) {
            textView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = textView.getMeasuredHeight();
            views.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight * displayItemCount));
            android.view.ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.height = itemHeight * displayItemCount;
                setLayoutParams(lp);
            }
        }
        return textView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    /** Colours the row in the middle of the window dark and the others grey. */
    private void refreshItemView(int y) {
        // Prevents division by zero before any row has been measured.
        if (itemHeight == 0) {
            return;
        }
        // Rounds the scroll to the nearest row and shifts by offset to reach the middle row.
        // Example: itemHeight 100, offset 1 and y 260 give 2 + 1 = 3, and the remainder of 60,
        // being over half a row, makes it 4.
        int position = y / itemHeight + offset;
        int remainder = y % itemHeight;
        if (remainder > itemHeight / 2) {
            position++;
        }
        for (int i = 0; i < views.getChildCount(); i++) {
            View child = views.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == position ? Color.parseColor("#0288ce") : Color.parseColor("#bbbbbb"));
            }
        }
    }

    /** The y of the top and bottom divider lines around the selected row. */
    int[] getSelectedAreaBorder() {
        // Example: itemHeight 100 and offset 1 put the lines at 100 and 200, the bounds of the
        // middle row.
        return new int[]{itemHeight * offset, itemHeight * (offset + 1)};
    }

    @Override
    public void setBackgroundDrawable(android.graphics.drawable.Drawable background) {
        // Whatever drawable is passed is replaced by the divider drawable; the screen width is
        // used until onSizeChanged gives the real width.
        if (viewWidth == 0) {
            viewWidth = getResources().getDisplayMetrics().widthPixels;
        }
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.parseColor("#83cde6"));
            paint.setStrokeWidth(dip2px(1f));
        }
        super.setBackgroundDrawable(new WheelDividerDrawable(this));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        // Rebuilds the divider drawable for the new width.
        setBackgroundDrawable(null);
    }

    /** Tells the listener about the new selection. */
    void onSelectedCallback() {
        if (listener != null) {
            // The index passed still includes the leading blank rows, while the text is the real
            // item's.
            listener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    /** Selects the item at position (0 is the first real item). */
    public void setSeletion(int position) {
        selectedIndex = position + offset;
        post(new ScrollToPositionRunnable(this, position));
    }

    /** The index of the selected item among the real items. */
    public int getSeletedIndex() {
        return selectedIndex - offset;
    }

    @Override
    public void fling(int velocityY) {
        // Passes on a third of the fling velocity, so the wheel travels less far.
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // When the finger lifts, records the scroll position and runs scrollerTask 50 ms
            // later.
            initialY = getScrollY();
            postDelayed(scrollerTask, checkDelay);
        }
        return super.onTouchEvent(ev);
    }

    public void setOnWheelViewListener(SelectionCallback listener) {
        this.listener = listener;
    }

    private int dip2px(float dpValue) {
        // Rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px.
        return (int) (dpValue * getResources().getDisplayMetrics().density + 0.5f);
    }
}
