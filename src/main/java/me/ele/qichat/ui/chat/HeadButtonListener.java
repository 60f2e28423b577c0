package me.ele.qichat.ui.chat;

import android.view.View;

class HeadButtonListener implements View.OnClickListener {

    final AtListActivityNew activity;

    HeadButtonListener(AtListActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Disabled first so that a second tap cannot open the confirmation again; cancelling it
        // enables the button again.
        activity.deleteButton.setEnabled(false);
        activity.showDeleteConfirmDialog(activity.roomCode);
    }

}
