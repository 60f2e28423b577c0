/*
 * Forwards any click to MessageNotifySettingActivity.toggleManagerMode, whichever view was
 * clicked.
 */
package me.ele.qichat.app.activity;

import android.view.View;

class SettingClickListener implements View.OnClickListener {
    final MessageNotifySettingActivity settingActivity;

    SettingClickListener(MessageNotifySettingActivity activity) {
        settingActivity = activity;
    }

    @Override
    public void onClick(View v) {
        settingActivity.toggleManagerMode();
    }
}
