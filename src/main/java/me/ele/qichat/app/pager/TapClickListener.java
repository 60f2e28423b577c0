/*
 * Forwards a click on the fragment's root view to its given tap listener, with a null view and
 * zero coordinates; without a listener nothing happens.
 */
package me.ele.qichat.app.pager;

import android.view.View;

class TapClickListener implements View.OnClickListener {
    final ImageDetailFragment mFragment;

    TapClickListener(ImageDetailFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (mFragment.mTapListener != null) {
            mFragment.mTapListener.onViewTap(null, 0, 0);
        }
    }
}
