/*
 * Routes clicks on the sign-in screen: iv_headimg and llImg1 both open the record screen with
 * FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY added, flTimeNumber opens the alert list, and other ids are
 * ignored.
 */
package me.ele.qichat.signin.activity;

import android.content.Intent;
import android.view.View;

import me.ele.qichat.R;

class SignInClickListener implements View.OnClickListener {

    final SignInActivity activity;

    SignInClickListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_headimg:
        case R.id.llImg1:
            Intent intent = new Intent(activity, SignInRecordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            activity.startActivity(intent);
            break;

        case R.id.flTimeNumber:
            activity.startActivity(new Intent(activity, SignInAlertListActivity.class));
            break;
        default:
            break;
        }
    }

}
