/*
 * Callback on the top bar's slide-in when the pager shows its bars again; it only sets and clears
 * the tap listener's animating flag, because PagerTapListener made the views visible beforehand.
 */
package me.ele.qichat.photonew;

import android.view.animation.Animation;

class PagerShowAnimationListener implements Animation.AnimationListener {
    final PagerTapListener owner;

    PagerShowAnimationListener(PagerTapListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
