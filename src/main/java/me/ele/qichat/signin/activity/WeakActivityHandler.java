/*
 * Passes messages to the sign-in screen on the handler's thread while holding it only weakly, so a
 * pending message does not keep a finished screen in memory; messages arriving after it is
 * collected are dropped.
 */
package me.ele.qichat.signin.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class WeakActivityHandler extends Handler {

    /**
     * The held activity must be a SignInActivity, since both handled codes cast to it.
     */
    private final WeakReference<Activity> activityRef;


    public WeakActivityHandler(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (this.activityRef.get() != null) {
            // what 0 reports a failed location request, what 1 starts the countdown with arg1 as
            // its value, and other codes are ignored.
            switch (msg.what) {
                case 0:
                    ((SignInActivity) this.activityRef.get()).onLocationRequestFail();
                    return;
                case 1:
                    ((SignInActivity) this.activityRef.get()).startCountdown(msg.arg1);
                    return;
                default:
                    return;
            }
        }
    }
}
