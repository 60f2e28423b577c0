/*
 * Handles a failed sign-count request for SignInActivity. A ResponseCodeException with code "1"
 * shows the day-count view and passes a count of zero. Any other code, or any other kind of
 * exception, marks the activity as signed.
 */
package me.ele.qichat.signin.activity;

import android.view.View;

import me.ele.qichat.ui.chat.OnErrorListener;
import me.ele.qichat.ui.chat.ResponseCodeException;

class SignDataErrorListener implements OnErrorListener {

    final SignInActivity activity;

    SignDataErrorListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception exception) {
        if (exception instanceof ResponseCodeException) {
            String code = ((ResponseCodeException) exception).getCode();
            if ("1".equals(code)) {
                activity.dayTimesView.setVisibility(View.VISIBLE);
                activity.updateSignCount(false, 0);
            } else {
                activity.markSigned();
            }
        } else {
            activity.markSigned();
        }
    }

}
