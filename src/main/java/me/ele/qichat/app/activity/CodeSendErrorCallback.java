/*
 * Handles a failed verification-code request. It re-enables the resend control and reports request
 * 10 as finished. It then shows a generic retry tip, or the exception's own message when it is a
 * ResponseCodeException.
 */
package me.ele.qichat.app.activity;

import me.ele.qichat.ui.chat.OnErrorListener;
import me.ele.qichat.ui.chat.ResponseCodeException;

class CodeSendErrorCallback implements OnErrorListener {
    final RestorePwdActivity restoreActivity;

    CodeSendErrorCallback(RestorePwdActivity activity) {
        restoreActivity = activity;
    }

    @Override
    public void onError(Exception exception) {
        restoreActivity.timeNotice.setEnabled(true);
        restoreActivity.onRequestFinished((short) 10);
        String message = "获取验证码失败，请稍后点击重试";
        if (exception instanceof ResponseCodeException) {
            message = exception.getMessage();
        }
        restoreActivity.showTip(message);
    }
}
