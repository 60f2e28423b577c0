/*
 * Runs on the manager's executor and decides whether to query the server, sign in directly or do
 * nothing. It first binds the stored sign state to the current user id, clearing the state when
 * the user changes. Then it skips any time before 03:59:59 local time. If the expiry saved by the
 * last query has passed, it queries. Otherwise it acts on the stored count.
 */
package me.ele.qichat.signin.activity.autosign;

import android.text.TextUtils;

import com.support.util.Logger;
import com.support.util.PrefsUtils;

import java.util.Date;

import me.ele.qichat.app.App;
import me.ele.qichat.app.AppConstants;

class AutoSignTask implements Runnable {

    final AutoSignManager manager;

    AutoSignTask(AutoSignManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {

        Logger.d("XYF", "begin to auto sign ...");
        Logger.d("XYF", "check user ...");
        // An empty stored id means no user was recorded yet; the current id is stored without
        // clearing the state.
        String storedUserId = (String) PrefsUtils.get(App.getInstance(), "auto_sign_user_id", "");
        Logger.d("XYF", String.format("currentUserid[%s]", storedUserId));
        if (!TextUtils.isEmpty(storedUserId)) {
            String newUserId = AppConstants.getUserId();
            Logger.d("XYF", String.format("userid[%s]currentuserid[%s]", newUserId, storedUserId));
            if (!newUserId.equals(storedUserId)) {
                Logger.d("XYF", "change user , clear ...");
                manager.clearSignState();
                PrefsUtils.put(App.getInstance(), "auto_sign_user_id", newUserId);
            }
        } else {
            String newUserId = AppConstants.getUserId();
            PrefsUtils.put(App.getInstance(), "auto_sign_user_id", newUserId);
        }

        Date today = new Date();
        long nowTime = today.getTime();
        // The casts rely on these keys being stored as long, long and int, as saveQuerySignCount
        // and saveSignCount do.
        long requestTime = (Long) PrefsUtils.get(App.getInstance(), "auto_sign_request_time", 0L);
        long expressTime = (Long) PrefsUtils.get(App.getInstance(), "auto_sign_express_time", 0L);
        int signInCount = (Integer) PrefsUtils.get(App.getInstance(), "auto_sign_count", -1);
        // Keeps now's milliseconds, so the cutoff is 03:59:59 plus the current millisecond
        // fraction.
        today.setHours(3);
        today.setMinutes(59);
        today.setSeconds(59);
        if (nowTime < today.getTime()) {
            Logger.d("XYF", "four o'clock not sign ...");
            return;
        }
        long elapsed = nowTime - requestTime;
        Logger.d("XYF", String.format("expresstime[%d]divtime[%d]", expressTime, elapsed));
        // After clearSignState both values are 0, so elapsed equals now and this branch always
        // runs.
        if (elapsed >= expressTime) {
            Logger.d("XYF", "express out");
            manager.querySignStatus();
            return;
        }

        // -1 means no count stored; 0 means the last query found no sign-in, so it signs without
        // asking again; 1 means today is already done.
        if (signInCount == -1) {
            Logger.d("XYF", "sign -1");
            manager.querySignStatus();
        } else if (signInCount == 0){
            Logger.d("XYF", "only do sign in");
            manager.signIn();
        } else {
            Logger.d("XYF", "do nothings");
        }
    }
}
