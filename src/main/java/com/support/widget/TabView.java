/*
 * Text tab view that keeps its position index and caps its measured width at the owning
 * indicator's tabMaxWidth when that value is positive.
 */
package com.support.widget;

import android.content.Context;
import android.widget.TextView;
import com.support.AttrResources;

class TabView extends TextView {

    int                   index;
    final TabPageIndicator indicator;

    public TabView(TabPageIndicator indicator, Context context) {
        super(context, null, AttrResources.vpiTabPageIndicatorStyle);
        this.indicator = indicator;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * @see android.widget.TextView#onMeasure(int, int)
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first pass measures the natural width; only a wider result is measured again with an
        // EXACTLY spec at the cap. For example, 300px natural with a 200px cap ends at 200px,
        // while a cap of 0 disables the check.
        if (this.indicator.tabMaxWidth > 0 && getMeasuredWidth() > this.indicator.tabMaxWidth) {
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(this.indicator.tabMaxWidth, MeasureSpec.EXACTLY),
                            heightMeasureSpec);
        }
    }
}
