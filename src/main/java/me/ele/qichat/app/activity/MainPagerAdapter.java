/*
 * Feeds the main ViewPager straight from MainActivity.fragments. The count and each page are read
 * from that list at call time, so position i is fragments.get(i). TabCheckedListener maps the i-th
 * tab to this same index.
 */
package me.ele.qichat.app.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

class MainPagerAdapter extends FragmentPagerAdapter {
    final MainActivity mainActivity;

    MainPagerAdapter(MainActivity activity, android.support.v4.app.FragmentManager fm) {
        super(fm);
        mainActivity = activity;
    }

    @Override
    public int getCount() {
        return mainActivity.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mainActivity.fragments.get(position);
    }
}
