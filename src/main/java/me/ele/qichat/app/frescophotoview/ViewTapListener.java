package me.ele.qichat.app.frescophotoview;

import android.view.View;

/**
 * A single tap on a PhotoDraweeView, at x, y in the view.
 */
public interface ViewTapListener {
    void onViewTap(View view, float x, float y);
}
