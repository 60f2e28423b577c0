/*
 * Callback on the top bar's slide-up when the pager hides its bars. The owning tap listener's
 * animating flag blocks taps during the 300 ms run, and afterwards each bar, button and label is
 * set GONE.
 */
package me.ele.qichat.photonew;

import android.view.View;
import android.view.animation.Animation;

class PagerHideAnimationListener implements Animation.AnimationListener {

    final PagerTapListener owner;

    PagerHideAnimationListener(PagerTapListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.animating = false;

        // Sets the views GONE once the run ends, so they stop taking touches and hiding does not
        // rest only on the fill-after transforms.
        owner.activity.topLayout.setVisibility(View.GONE);
        owner.activity.sendText.setVisibility(View.GONE);
        owner.activity.backButton.setVisibility(View.GONE);
        owner.activity.bottomLayout.setVisibility(View.GONE);
        owner.activity.selectIcon.setVisibility(View.GONE);
        owner.activity.selectedText.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
