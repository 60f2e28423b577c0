/*
 * Keeps the tab bar and fragment lifecycle in step with the view pager. When a page is selected,
 * it marks the activity pending, checks the matching radio button, stops the previously indexed
 * fragment, moves the shared static index, starts the new fragment and notifies the activity of
 * the tab change.
 */
package me.ele.qichat.app.activity;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.support.util.Logger;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int currentIndex) {
        activity.pending = true;
        try {
            ((RadioButton) activity.tabGroup.getChildAt(currentIndex)).setChecked(true);

            // The stop must run before the static index is overwritten. A bad index or a child
            // that is not a RadioButton throws; the error is only logged, and the remaining steps
            // are skipped.
            activity.fragments.get(MainActivity.indexFragement).onStop();
            MainActivity.indexFragement = currentIndex;
            activity.fragments.get(currentIndex).onStart();
            activity.OnTabCheckedChanged(activity.fragments.get(currentIndex), activity.tabGroup,
                    activity.tabGroup.getChildAt(currentIndex).getId(), currentIndex);

        } catch (Exception e) {
            Logger.d("" + e.toString());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
