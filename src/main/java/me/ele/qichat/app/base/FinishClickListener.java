/*
 * Click handler that ends the activity with finish, skipping onBackPressed and any override of it.
 */
package me.ele.qichat.app.base;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final BaseActivity activity;

    FinishClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
