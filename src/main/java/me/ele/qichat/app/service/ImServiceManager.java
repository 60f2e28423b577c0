/*
 * Static entry points that start and stop IMChatContactService and keep the stored login status in
 * step. Starting is skipped when the service is already running, and stopping happens only when it
 * is running. The service reads the same status key itself and stops at once unless the value is
 * "1".
 */
package me.ele.qichat.app.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.support.util.Logger;
import com.support.util.PrefsUtils;

import java.util.ArrayList;

import me.ele.qichat.core.util.TokenManager;

public class ImServiceManager {

    public static boolean isWorked(String serviceName, android.content.Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        // Scans at most 100 running services and matches both the class name and this app's
        // package, so a same-named service from another app is not counted.
        java.util.List<ActivityManager.RunningServiceInfo> runningService = activityManager.getRunningServices(100);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals(serviceName)
                    && runningService.get(i).service.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static void startIMService(Context context) {
        String loginStatus = (String) PrefsUtils.get(context, "QiChat_Login_Status", "0");
        if (context == null) {
            return;
        }
        if (!isWorked(IMChatContactService.class.getCanonicalName(), context)) {
            if (loginStatus.equals("1")) {
                // Nothing starts here: TokenLoginCallback starts the service once the token
                // arrives, and nothing happens if the fetch fails.
                TokenManager.getInstance().getToken(new TokenLoginCallback(context));
            }

        }
    }

    public static void startIMService(Context context, String username, String password) {
        if (context == null) {
            return;
        }
        if (!isWorked(IMChatContactService.class.getCanonicalName(), context)) {
            Logger.i("mqtt", "启动服务");
            // Written before starting, because onStartCommand stops the service unless this status
            // is "1".
            PrefsUtils.put(context, "QiChat_Login_Status", "1");
            Intent imChatService = new Intent(context, IMChatContactService.class);
            imChatService.putExtra("username", username);
            imChatService.putExtra("password", password);
            context.startService(imChatService);
        }
    }

    public static void stopIMService(Context context) {
        if (context == null) {
            return;
        }
        if (isWorked(IMChatContactService.class.getCanonicalName(), context)) {
            Logger.i("mqtt", "关闭服务");
            // Setting "0" also makes a later sticky restart stop itself, and it keeps
            // startIMService(Context) from starting the service again.
            PrefsUtils.put(context, "QiChat_Login_Status", "0");
            context.stopService(new Intent(context, IMChatContactService.class));
        }
    }

}
