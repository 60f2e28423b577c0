package me.ele.qichat.signin.activity;

import android.support.v4.view.ViewPager;

/**
 * Paging to another month closes the sub-user drawer, so the month is not hidden behind it.
 */
class CalendarPageListener implements ViewPager.OnPageChangeListener {

    final SignInRecordActivity activity;

    CalendarPageListener(SignInRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.closeDrawerIfOpen(false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
