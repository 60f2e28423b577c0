/*
 * Click listener that closes the given title-bar activity by calling finish on it, whatever view
 * was clicked.
 */
package me.ele.qichat.app.base;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
    final TitleBarActivity activity;

    BackClickListener2(TitleBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
