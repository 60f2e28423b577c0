/*
 * Serves a fixed list of prebuilt pages to the ViewPager, returning the instance at each position;
 * the page count is the list's size.
 */
package me.ele.qichat.ui.fileexplorer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.support.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class FilePagerAdapter extends FragmentPagerAdapter {

    /**
     * Empty unless the second constructor supplies a list. That list is used directly, so the
     * activity's later changes to it show here.
     */
    private List<DeleteAwareFragment> fragments = new ArrayList<>();

    public FilePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public FilePagerAdapter(FragmentManager fm, List<DeleteAwareFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        Logger.d("FileExplorerFragmentAdapter.postion = " + position);
        // FragmentPagerAdapter asks for a page only when its fragment manager has none for that
        // position, so the prebuilt instance is what gets attached.
        return fragments.get(position);
    }
}
