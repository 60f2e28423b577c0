/*
 * Keeps the page indicator in step with the pager: on each page selection it rewrites the
 * indicator text, and it ignores the scroll callbacks.
 */
package me.ele.qichat.app.pager;

import android.support.v4.view.ViewPager;

import me.ele.qichat.R;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final PagerInitTask task;

    PageChangeListener(final PagerInitTask pagerInitTask) {
        task = pagerInitTask;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Position is zero-based, so selecting position 2 of 5 pages passes 3 and 5 to the format
        // string.
        String text = task.host.mActivity.getString(R.string.viewpager_indicator, position + 1, task.host.mActivity
                .mViewPager.getAdapter().getCount());
        task.host.mActivity.mIndicator.setText(text);
    }
}
