/*
 * When the sign-in request fails, asks ToastUtil for a long toast with the failure drawable,
 * closes the wait dialog, and resets the state through setSignState(0, false, false).
 */
package me.ele.qichat.signin.activity;

import android.widget.Toast;

import com.support.util.ToastUtil;

import me.ele.qichat.R;
import me.ele.qichat.ui.chat.OnErrorListener;

class SignDateErrorListener implements OnErrorListener {

    final SignInActivity activity;

    SignDateErrorListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception exception) {
        ToastUtil.showToast(activity, R.drawable.icon_signin_fail, Toast.LENGTH_LONG);
        activity.closeWaitDialog();
        activity.setSignState(0, false, false);
    }

}
