/*
 * Starts ShareActivity again in "select_a_group" mode with startActivityForResult and request code
 * 201. In that mode ShareItemClickListener returns the picked chat as a result instead of sharing
 * to it.
 */
package me.ele.qichat.core.mqtt.ui;

import android.content.Intent;
import android.view.View;

class GroupPickClickListener implements View.OnClickListener {

    final ShareActivity activity;

    GroupPickClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("Action", "select_a_group");
        activity.startActivityForResult(intent, 201);
    }
}
