/*
 * When the drawer closes, sets the activity's title icon back to zero rotation, undoing the
 * 180-degree turn made when it opened.
 */
package me.ele.qichat.signin.activity;

import android.widget.SlidingDrawer;

class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {

    final SignInRecordActivity activity;

    DrawerCloseListener(SignInRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed() {
        activity.titleIcon.setRotation(0);
    }

}
