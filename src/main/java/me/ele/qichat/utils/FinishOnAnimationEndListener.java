/*
 * Ends the player activity when the animation ends; passing 0, 0 to overridePendingTransition
 * stops a window transition playing after the zoom-out.
 */
package me.ele.qichat.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Closes the player once its zoom-out animation has ended.
 */
class FinishOnAnimationEndListener extends AnimatorListenerAdapter {
    final VideoPlaybackActivity activity;

    FinishOnAnimationEndListener(VideoPlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
