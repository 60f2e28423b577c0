/*
 * Animation callback for opening the bucket list. It sets the activity's animating flag so
 * toggleBucketList rejects new toggles until the slide-in ends.
 */
package me.ele.qichat.photonew;

import android.view.View;
import android.view.animation.Animation;

class BucketListShowAnimationListener implements Animation.AnimationListener {
    final PictureSelectActivity activity;

    BucketListShowAnimationListener(PictureSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.animating = true;

        // Makes the views visible at start; toggleBucketList already does this before it starts
        // the animation.
        activity.bucketBackView.setVisibility(View.VISIBLE);
        activity.bucketList.setVisibility(View.VISIBLE);
        activity.bucketLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
