/*
 * Keeps the tab strip in step with the pager. When a page is selected, it turns every tab label
 * black, colors the selected one green, and slides the indicator from the old tab to the new one.
 * It reads and writes the activity's package-visible tab views, tabStep and currentTab directly.
 */
package me.ele.qichat.ui.fileexplorer;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import me.ele.qichat.R;

class PagerChangeListener implements ViewPager.OnPageChangeListener {
    final FileExplorerActivity activity;

    PagerChangeListener(FileExplorerActivity fileExplorerActivity) {
        activity = fileExplorerActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.resetTabColors();
        switch (position) {
            case 0:
                activity.docTab.setTextColor(activity.getResources().getColor(R.color.background_green2));
                break;
            case 1:
                activity.videoTab.setTextColor(activity.getResources().getColor(R.color.background_green2));
                break;
            case 2:
                activity.pictureTab.setTextColor(activity.getResources().getColor(R.color.background_green2));
                break;
            case 3:
                activity.musicTab.setTextColor(activity.getResources().getColor(R.color.background_green2));
                break;
            case 4:
                activity.otherTab.setTextColor(activity.getResources().getColor(R.color.background_green2));
                break;
        }

        // Offsets are measured from the indicator's laid-out place at tab 0: with tabStep 216,
        // moving from tab 1 to tab 3 goes from 216 to 648 pixels. fillAfter keeps it at the end,
        // since the animation does not move the view's layout.
        Animation animation = new TranslateAnimation(activity.tabStep * activity.currentTab, activity.tabStep * position, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(200);
        activity.indicator.startAnimation(animation);
        // Stored after the animation starts, so the next move begins where this one ended.
        activity.currentTab = position;
    }
}
