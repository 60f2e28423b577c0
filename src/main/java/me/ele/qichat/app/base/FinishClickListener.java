package me.ele.qichat.app.base;

import android.view.View;

/**
 * Finishes directly, which bypasses any onBackPressed override in the activity.
 */
class FinishClickListener implements View.OnClickListener {
    final BaseActivity activity;

    FinishClickListener(BaseActivity activityTemp) {
        this.activity = activityTemp;
    }

    @Override
    public void onClick(View arg0) {
        activity.finish();
    }
}
