/*
 * Toggles the pager's top and bottom bars each time an image is tapped. A tap that arrives while a
 * toggle is running is ignored through animating, which the show and hide listeners set and clear.
 * Hiding slides the top bar up by its own height and fades the bottom bar out; showing reverses
 * both.
 */
package me.ele.qichat.photonew;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import me.ele.qichat.app.frescophotoview.ViewTapListener;

class PagerTapListener implements ViewTapListener {
    /**
     * Records the state the next tap moves away from; it starts true because the bars are shown
     * when the pager opens.
     */
    private boolean chromeVisible;
    final PicturePagerActivity activity;
    boolean animating;

    PagerTapListener(PicturePagerActivity activity) {
        this.activity = activity;
        this.chromeVisible = true;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        if (animating) {
            return;
        }

        Animation translate, alpha;

        if (chromeVisible) {
            alpha = new AlphaAnimation(1f, 0f);
            translate = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0f
                    , TranslateAnimation.RELATIVE_TO_SELF, 0f
                    , TranslateAnimation.RELATIVE_TO_SELF, 0f
                    , TranslateAnimation.RELATIVE_TO_SELF, -1f);
            // Only the translate carries the listener; both animations last 300 ms, so its end
            // also marks the end of the fade.
            translate.setAnimationListener(new PagerHideAnimationListener(this));

        } else {
            // The views must be visible before the fade-in starts, because the hide path left them
            // GONE.
            activity.topLayout.setVisibility(View.VISIBLE);
            activity.backButton.setVisibility(View.VISIBLE);
            activity.sendText.setVisibility(View.VISIBLE);
            activity.bottomLayout.setVisibility(View.VISIBLE);
            activity.selectIcon.setVisibility(View.VISIBLE);
            activity.selectedText.setVisibility(View.VISIBLE);

            alpha = new AlphaAnimation(0f, 1f);
            translate = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0f
                    , TranslateAnimation.RELATIVE_TO_SELF, 0f
                    , TranslateAnimation.RELATIVE_TO_SELF, -1f
                    , TranslateAnimation.RELATIVE_TO_SELF, 0f);

            translate.setAnimationListener(new PagerShowAnimationListener(this));
        }


        // Keeps each end transform, so hidden bars stay off screen and transparent after the run.
        translate.setFillAfter(true);
        alpha.setFillAfter(true);

        translate.setDuration(300);
        alpha.setDuration(300);

        // Flipped before the animations start, so the flag already holds the target state while
        // they run.
        chromeVisible = !chromeVisible;
        activity.topLayout.startAnimation(translate);
        activity.bottomLayout.startAnimation(alpha);
    }
}
