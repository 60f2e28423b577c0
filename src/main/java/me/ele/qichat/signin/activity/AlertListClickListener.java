/*
 * Routes taps on the reminder list header by view id. Either add button opens SetActivity with
 * request code 1 to create a reminder. Back first lets the adapter close a swiped row or leave
 * edit mode, and only then finishes the screen. The second pair of buttons toggles edit mode.
 */
package me.ele.qichat.signin.activity;

import android.content.Intent;
import android.view.View;

import me.ele.qichat.R;

class AlertListClickListener implements View.OnClickListener {

    final SignInAlertListActivity activity;

    AlertListClickListener(SignInAlertListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llImg1:
            case R.id.iv_headimg:
                Intent intent = new Intent(activity.activity,
                        SetActivity.class);
                // Request code 1 marks a new reminder, while the item listener uses code 2 for
                // editing an existing one.
                activity.startActivityForResult(intent, 1);
                break;
            case R.id.iv_headback:
                // handleBack returns false only when no row is swiped and edit mode is off, so
                // that is the only case that finishes the screen.
                if (!activity.adapter.handleBack()) {
                    activity.finish();
                    return;
                }
                break;
            case R.id.llImg2:
            case R.id.iv_headimg2:
                if (activity.adapter != null) {
                    activity.adapter.toggleEditMode();
                }
                break;
        }
    }
}
