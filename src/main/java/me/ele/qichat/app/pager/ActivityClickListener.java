/*
 * Click listener that starts the activity's 300 ms shrink animation, which finishes the activity
 * when it ends.
 */
package me.ele.qichat.app.pager;

import android.view.View;

class ActivityClickListener implements View.OnClickListener {
    final ImagePagerActivity mActivity;

    ActivityClickListener(ImagePagerActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.animateOut(300);
    }
}
