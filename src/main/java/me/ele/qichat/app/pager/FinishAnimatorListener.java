/*
 * Finishes the activity when an animation it listens to ends; the other callbacks do nothing.
 * animateOut attaches it only to the scaleX animator, so the finish follows that single animator.
 */
package me.ele.qichat.app.pager;

import android.animation.Animator;

class FinishAnimatorListener implements Animator.AnimatorListener {
    final ImagePagerActivity mActivity;

    FinishAnimatorListener(ImagePagerActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        mActivity.finish();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationStart(Animator animator) {

    }
}
