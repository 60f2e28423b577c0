/*
 * Animation callback for closing the bucket list. It sets the activity's animating flag at start
 * so toggleBucketList ignores taps. Once the slide-out ends, it hides the backdrop, the list and
 * its container.
 */
package me.ele.qichat.photonew;

import android.view.View;
import android.view.animation.Animation;

class BucketListHideAnimationListener implements Animation.AnimationListener {
    final PictureSelectActivity activity;

    BucketListHideAnimationListener(PictureSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.animating = false;

        activity.bucketBackView.setVisibility(View.INVISIBLE);
        activity.bucketList.setVisibility(View.INVISIBLE);
        activity.bucketLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
