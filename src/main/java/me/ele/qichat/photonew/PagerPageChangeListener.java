package me.ele.qichat.photonew;

import android.support.v4.view.ViewPager;

/**
 * Refreshes the page counter and the select icon when the previewed picture changes.
 */
class PagerPageChangeListener implements ViewPager.OnPageChangeListener {

    final PicturePagerActivity activity;

    PagerPageChangeListener(PicturePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.updateState(true, false, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
