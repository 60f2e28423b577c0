/*
 * Reports a failed restore request. Step 2 gets the password-reset text and any other step gets
 * the verification text. A ResponseCodeException replaces either with its own message. The request
 * is then marked finished for the current step.
 */
package me.ele.qichat.app.activity;

import me.ele.qichat.ui.chat.OnErrorListener;
import me.ele.qichat.ui.chat.ResponseCodeException;

class RestoreErrorCallback implements OnErrorListener {
    final RestorePwdActivity restoreActivity;

    RestoreErrorCallback(RestorePwdActivity activity) {
        restoreActivity = activity;
    }

    @Override
    public void onError(Exception exception) {
        String message;
        if (restoreActivity.step == 2) {
            message = "密码重置失败，请稍后点击重试";
        } else {
            message = "验证失败，请稍后点击重试";
        }
        if (exception instanceof ResponseCodeException) {
            message = exception.getMessage();
        }
        restoreActivity.showTip(message);
        restoreActivity.onRequestFinished(restoreActivity.step);
    }
}
