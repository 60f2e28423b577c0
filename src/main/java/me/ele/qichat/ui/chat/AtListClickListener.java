package me.ele.qichat.ui.chat;

import android.view.View;

class AtListClickListener implements View.OnClickListener {

    final AtListActivityNew activity;

    AtListClickListener(AtListActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Disabled first so that a second tap cannot call confirmSelection again.
        activity.confirmButton.setEnabled(false);
        activity.confirmSelection(activity.selection);
    }

}
