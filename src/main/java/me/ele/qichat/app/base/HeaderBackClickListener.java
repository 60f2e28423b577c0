/*
 * Click listener that finishes the given title-bar activity; setHead attaches it to the header
 * back icon.
 */
package me.ele.qichat.app.base;

import android.view.View;

class HeaderBackClickListener implements View.OnClickListener {
    final TitleBarActivity activity;

    HeaderBackClickListener(TitleBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
