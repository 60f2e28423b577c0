/*
 * Rewrites the indicator text whenever a page is selected, turning the zero-based position into a
 * one-based page number. For example, position 0 of 4 pages gives format arguments 1 and 4.
 */
package me.ele.qichat.app.pager;

import android.support.v4.view.ViewPager;

import me.ele.qichat.R;

class PageIndicatorListener implements ViewPager.OnPageChangeListener {
    final ImagePagerActivity mActivity;

    PageIndicatorListener(ImagePagerActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        String text = mActivity.getString(R.string.viewpager_indicator, position + 1, mActivity.mViewPager.getAdapter().getCount());
        mActivity.mIndicator.setText(text);
    }

}
