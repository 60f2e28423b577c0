/*
 * Feeds the image pager. Each page position maps to one ImageItem in fileList, and getItem turns
 * that item into a new ImageDetailFragment that shares the activity's tap listener. As a
 * FragmentStatePagerAdapter, it may drop fragments and later rebuild them, calling getItem again
 * for the same position.
 */
package me.ele.qichat.app.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.support.util.Logger;

import java.util.ArrayList;

class ImagePagerAdapter extends FragmentStatePagerAdapter {
    public ArrayList<ImageItem> fileList;
    final ImagePagerActivity activity;

    public ImagePagerAdapter(ImagePagerActivity activity, FragmentManager fm, ArrayList fileList) {
        super(fm);
        this.activity = activity;
        this.fileList = fileList;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty pager instead of throwing.
        return fileList == null ? 0 : fileList.size();
    }

    @Override
    public Fragment getItem(int position) {
        String url = fileList.get(position).getUrl();
        boolean gif = fileList.get(position).isGif();
        Logger.v("msg", "imagepager:" + position + ", " + url);
        return ImageDetailFragment.newInstance(url, activity.mTapListener, gif);
    }
}
