/*
 * Handles a successful sign-in post: it shows a success toast, closes the wait dialog, starts a
 * countdown, saves the sign time, queues message 1 on the activity's handler and raises the sign
 * count.
 */
package me.ele.qichat.signin.activity;

import android.widget.Toast;

import com.support.util.ToastUtil;

import me.ele.qichat.R;
import me.ele.qichat.ui.chat.OnSuccessListener;

class SignDateSuccessListener implements OnSuccessListener {

    final SignInActivity activity;

    SignDateSuccessListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        ToastUtil.showToast(activity, R.drawable.icon_signin_success, Toast.LENGTH_LONG);
        activity.closeWaitDialog();
        // The countdown and the delayed handler message both use 60 seconds. Change them together.
        activity.startCountdown(60);
        activity.saveSignTime();
        activity.handler.sendEmptyMessageDelayed(1, 60000L);
        activity.incrementSignCount();
    }

}
