/*
 * Opens the save popup on a long press, but only after the image has loaded. Returning false
 * reports the long click as not consumed.
 */
package me.ele.qichat.app.pager;

import android.view.View;

class ImageLongClickListener implements View.OnLongClickListener {
    final ImageDetailFragment mFragment;

    ImageLongClickListener(ImageDetailFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        if (mFragment.mImageLoaded) {
            mFragment.showSavePopup();
        }
        return false;
    }
}
