/*
 * Stores the rating bar value in FeedbackActivity.rating, rounded up to a whole star: 3.5 becomes
 * 4 and 4.0 stays 4.
 */
package me.ele.qichat.ui.notice;

import android.widget.RatingBar;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

    final FeedbackActivity activity;

    RatingChangeListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating,
                                boolean fromUser) {
        activity.rating = (int) Math.ceil(rating);
    }
}
