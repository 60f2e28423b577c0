/*
 * Feeds an endless-looking pager of image pages: with keys, getCount reports Integer.MAX_VALUE and
 * getItem wraps each position onto a key by modulo; a null or empty list gives one page. Since
 * getItemPosition answers POSITION_NONE, setData rebuilds every page.
 */
package me.ele.qichat.app.work.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

import me.ele.qichat.app.work.view.ImagePageFragment;

public class LoopPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> pageKeys;

    public LoopPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Maps a pager position onto a key index, e.g. 3 keys and position 7 give 7 % 3 = 1; no keys
     * give 0.
     */
    int getRealPosition(int position) {
        if (pageKeys != null && pageKeys.size() != 0) {
            return position % pageKeys.size();
        }
        return 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // An IllegalStateException from the base class is printed and swallowed so page removal
        // does not crash.
        try {
            super.destroyItem(container, position, object);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        if (pageKeys != null && pageKeys.size() != 0) {
            return Integer.MAX_VALUE;
        }
        return 1;
    }

    @Override
    public Fragment getItem(int position) {
        String key = pageKeys == null ? "" : pageKeys.get(getRealPosition(position));
        return ImagePageFragment.newInstance(key);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setData(List<String> keys) {
        this.pageKeys = keys;
        notifyDataSetChanged();
    }
}
