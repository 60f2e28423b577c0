/*
 * Keeps the ViewPager in step with the tab RadioGroup. The checked button's index among tabGroup's
 * children becomes the page index, switched without animation. When pending is set, the change is
 * not applied, and pending is cleared after every change, so one flag suppresses exactly one
 * switch.
 */
package me.ele.qichat.app.activity;

import android.widget.RadioGroup;

class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final MainActivity mainActivity;

    TabCheckedListener(MainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (!mainActivity.pending) {
            for (int i = 0; i < mainActivity.tabGroup.getChildCount(); i++) {
                if (mainActivity.tabGroup.getChildAt(i).getId() == checkedId) {
                    mainActivity.viewPager.setCurrentItem(i, false);
                    break;
                }
            }
        }
        mainActivity.pending = false;
    }
}
