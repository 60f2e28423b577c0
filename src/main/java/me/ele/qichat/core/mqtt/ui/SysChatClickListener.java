/*
 * Click handler for the system chat detail screen. The enter-chat view opens ChatActivityNew for
 * this chat's id and name with chat type 3, and the header back icon acts as the back key. Clicks
 * on other views do nothing.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;

import me.ele.qichat.R;

class SysChatClickListener implements View.OnClickListener {

    final SysChatDetailActivity activity;

    SysChatClickListener(SysChatDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_enter_chat) {
            ChatActivityNew.startActivity(activity, activity.chatId, activity.chatName,
                    3);
        } else if (id == R.id.iv_headback) {
            activity.onBackPressed();
        }
    }
}
