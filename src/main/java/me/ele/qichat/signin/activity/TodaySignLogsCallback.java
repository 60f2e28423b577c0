package me.ele.qichat.signin.activity;

import java.util.Date;

import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.util.TokenCallback;

/**
 * Token callback for loading today's sign-in logs before the activity decides whether the user has
 * already signed.
 */
class TodaySignLogsCallback extends TokenCallback {

    final SignInActivity activity;

    TodaySignLogsCallback(SignInActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onError() {
        activity.markSigned();
    }

    @Override
    public void onSuccess(String token) {
        // 获取当前时间
        Date currentTime = new Date();
        // Zeroing hours, minutes, seconds and milliseconds gives the lower bound of today's window
        // in local time.
        currentTime.setHours(0);
        currentTime.setMinutes(0);
        currentTime.setSeconds(0);
        long startTime = currentTime.getTime() / 1000 * 1000;
        // Same date moved to 23:59:59.999 for the upper bound.
        currentTime.setHours(23);
        currentTime.setSeconds(59);
        currentTime.setMinutes(59);
        long endTime = currentTime.getTime() / 1000 * 1000 + 999;
        // Integer.MAX_VALUE with offset 0 asks for every log in the window in one page.
        ChatApi.getSignLogsRequest(token, activity.getLoginUserId(), startTime, endTime, Integer.MAX_VALUE, 0, activity.signDataRequest);
    }
}
