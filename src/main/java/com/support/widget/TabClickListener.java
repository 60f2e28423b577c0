/*
 * Click handler for tab views: moves the indicator's pager to the clicked tab and notifies any
 * reselect listener when that tab was already current.
 */
package com.support.widget;

import android.view.View;

class TabClickListener implements android.view.View.OnClickListener {

    final TabPageIndicator indicator;

    TabClickListener(TabPageIndicator indicator) {
        super();
        this.indicator = indicator;
    }

    @Override
    public void onClick(View v) {
        TabView tabView = (TabView) v;
        // Read before setCurrentItem, so a click on the current tab is detected.
        int currentItem = this.indicator.viewPager.getCurrentItem();
        int index = tabView.getIndex();
        this.indicator.viewPager.setCurrentItem(index);
        if (currentItem == index && this.indicator.reselectedListener != null) {
            this.indicator.reselectedListener.onTabReselected(index);
        }
    }
}
