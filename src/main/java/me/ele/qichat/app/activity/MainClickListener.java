/*
 * Click handler that opens the main screen's update dialog, whichever view was clicked.
 */
package me.ele.qichat.app.activity;

import android.view.View;

class MainClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showUpdateDialog();
    }
}
