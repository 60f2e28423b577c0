/*
 * When the drawer opens, turns the activity's title icon by 180 degrees; DrawerCloseListener sets
 * it back to zero when the drawer closes.
 */
package me.ele.qichat.signin.activity;

import android.widget.SlidingDrawer;

class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {

    final SignInRecordActivity activity;

    DrawerOpenListener(SignInRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened() {
        activity.titleIcon.setRotation(180);
    }

}
