/*
 * Records the selected tab of the order list screen. When the first tab is selected, it asks the
 * first fragment to reload with the tab adapter, which that fragment's load notifies after an
 * empty first page.
 */
package me.ele.qichat.ui.examine;

import android.support.v4.view.ViewPager;

class OrderPageChangeListener implements ViewPager.OnPageChangeListener {
    final OrderListActivity activity;

    OrderPageChangeListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.currentTab = position;
        if (0 == activity.currentTab) {
            activity.fragments.get(0).refreshLabelAll(activity.pagerAdapter);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
