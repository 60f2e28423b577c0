/*
 * Starts a sign-in on the touch-down of the view and returns true for every touch event, so the
 * view's own click and long-press handling never run; move and up events do nothing else.
 */
package me.ele.qichat.signin.activity;

import android.view.MotionEvent;
import android.view.View;

class SignInTouchListener implements View.OnTouchListener {

    final SignInActivity activity;


    SignInTouchListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.doSignIn();
                break;
        }
        return true;
    }
}
