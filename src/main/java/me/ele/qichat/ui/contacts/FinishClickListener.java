/*
 * Click listener that closes ContactSearchActivity by calling finish.
 */
package me.ele.qichat.ui.contacts;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final ContactSearchActivity activity;

    FinishClickListener(ContactSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
