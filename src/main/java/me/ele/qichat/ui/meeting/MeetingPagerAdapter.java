/*
 * Serves a fixed array of MeetingListFragment instances to a FragmentPagerAdapter, one page per
 * element. Position 0 is titled as unfinished and every other position as ended.
 */
package me.ele.qichat.ui.meeting;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class MeetingPagerAdapter extends FragmentPagerAdapter {

    MeetingListFragment[] fragments;

    public MeetingPagerAdapter(FragmentManager fm, MeetingListFragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the array throws ArrayIndexOutOfBoundsException.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "未完成的";
            default:
                return "已结束的";
        }
    }

    /**
     * Left empty, so the base adapter's detaching of a fragment that scrolls out of range does not
     * happen.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
