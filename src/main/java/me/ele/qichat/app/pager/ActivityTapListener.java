/*
 * Tap listener for image pages that closes the pager with its 300 ms shrink animation instead of
 * finishing at once.
 */
package me.ele.qichat.app.pager;

import android.view.View;

import me.ele.qichat.app.frescophotoview.ViewTapListener;

class ActivityTapListener implements ViewTapListener {
    final ImagePagerActivity mActivity;

    ActivityTapListener(ImagePagerActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        mActivity.animateOut(300);
    }
}
