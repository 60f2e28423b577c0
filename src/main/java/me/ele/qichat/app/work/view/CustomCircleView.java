/*
 * Horizontal row of dot images used as a page indicator. setCount builds the dots and
 * setCurrentFocuse repaints them so one shows the selected image. setCount must run first, because
 * the focus methods read the stored count and cast each child to ImageView.
 */
package me.ele.qichat.app.work.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import me.ele.qichat.R;

public class CustomCircleView extends LinearLayout {

    private Context context;
    private int count;

    public CustomCircleView(Context context) {
        super(context);
        init(context);
    }

    public CustomCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.setOrientation(HORIZONTAL);
    }

    /**
     * Clears old dots first, so calling it again with 3 after 5 leaves exactly 3 children.
     */
    public void setCount(int count) {
        this.count = count;
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView img = new ImageView(context);
            img.setImageResource(R.drawable.work_circle_default);
            img.setPadding(10, 10, 10, 10);
            addView(img, i);
        }
    }

    /**
     * Unlike setCount(int), this keeps the existing children. The new dots go in at indices 0 to
     * count-1, ahead of any earlier ones.
     */
    public void setCount(int count, int res) {
        this.count = count;
        for (int i = 0; i < count; i++) {
            ImageView img = new ImageView(context);
            img.setImageResource(res);
            img.setPadding(10, 10, 10, 10);
            addView(img, i);
        }
    }

    /**
     * Needs at least count ImageView children, or getChildAt returns null. A focus outside 0 to
     * count-1, such as -1, leaves every dot on the default image.
     */
    public void setCurrentFocuse(int focus) {
        for (int i = 0; i < count; i++) {
            ImageView img = (ImageView) getChildAt(i);
            if (i == focus)
                img.setImageResource(R.drawable.work_circle_selected);
            else
                img.setImageResource(R.drawable.work_circle_default);
        }
    }

    /**
     * focusedRes marks the focused dot and defaultRes all the others.
     */
    public void setCurrentFocuse(int focus, int defaultRes, int focusedRes) {
        // Walks the same first count children as setCurrentFocuse(int), so the same precondition
        // on child count holds.
        for (int i = 0; i < count; i++) {
            ImageView img = (ImageView) getChildAt(i);
            if (i == focus)
                img.setImageResource(focusedRes);
            else
                img.setImageResource(defaultRes);
        }
    }
}
