/*
 * Sends a tap on the profile avatar to UserInfoAcitivity.uploadHead, which opens the photo source
 * popup unless an upload is already running.
 */
package me.ele.qichat.app.activity;

import android.view.View;

class AvatarClickListener implements View.OnClickListener {
    final UserInfoAcitivity userInfoActivity;

    AvatarClickListener(UserInfoAcitivity activity) {
        userInfoActivity = activity;
    }

    @Override
    public void onClick(View v) {
        userInfoActivity.uploadHead();
    }
}
