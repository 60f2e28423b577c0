package me.ele.qichat.app.work.view;

import android.support.v4.view.ViewPager;

/**
 * Moves the banner's dot indicator with the page shown. The banner loops, so the page number is
 * taken modulo the number of images.
 */
class SearchListener implements ViewPager.OnPageChangeListener {
    final TabWorkFragment fragment;

    SearchListener(TabWorkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (fragment.pageCount > 0) {
            fragment.circleView.setCurrentFocuse(position % fragment.pageCount);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
