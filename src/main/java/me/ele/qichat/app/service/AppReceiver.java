/*
 * Broadcast receiver that keeps the heartbeat service alive and tracks connectivity. The repeating
 * alarm set by launchAlarm and the heartbeat service's death broadcast both land in onReceive,
 * which starts HeartbeatService again. Connectivity changes update the shared network flags in
 * AppConstants and, when wifi is connected, trigger auto sign-in. Boot and unlock broadcasts are
 * only logged.
 */
package me.ele.qichat.app.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.SystemClock;

import com.support.util.Logger;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.signin.activity.autosign.AutoSignManager;

public class AppReceiver extends BroadcastReceiver {

    /**
     * Sent by HeartbeatService.onDestroy so this receiver can start the service again.
     */
    public static final String ACTION_SERVICE_KILLED = "me.ele.qichat.service.killed";

    /**
     * Action of the repeating alarm; the alarm's intent targets this class directly.
     */
    public static final String ACTION_ALM_INTERVAL = "me.ele.qichat.alarm.action";

    public static void launchAlarm(Context context) {
        Logger.i("启动时钟！" + context.getClass().toString());
        Intent intent = new Intent(context, AppReceiver.class);
        intent.setAction(AppReceiver.ACTION_ALM_INTERVAL);
        // Request code 0 and the same flags, so every call builds an equal PendingIntent. setRepeating
        // then replaces the earlier alarm rather than adding a second one.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // The first alarm fires at once and then repeats every 1000 ms, and the wakeup type lets
        // it fire while the device sleeps.
        long currentTime = SystemClock.elapsedRealtime();
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, currentTime, 1000, broadcast);
    }

    public static void startService(Context context) {
        // Starting a service that is already running creates no second instance; it only delivers
        // another onStartCommand.
        Intent intent = new Intent();
        intent.setClass(context, HeartbeatService.class);
        context.startService(intent);
    }

    /**
     * Branch order matters. If wifi is connected and mobile is too, the third branch applies,
     * because the first needs wifi down. If no branch matches, for example wifi info is missing
     * and mobile is up, the flags keep their old values.
     */
    void handleNetworkChange(Context context, Intent intent) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //mobile data network
        NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A missing NetworkInfo gives a null state, and null never equals CONNECTED, so the second
        // branch counts it as not connected.
        State mobile = mobileInfo == null ? null : mobileInfo.getState();
        //wifi
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        State wifi = wifiInfo == null ? null : wifiInfo.getState();
        if (mobile != null && wifi != null && State.CONNECTED != wifi && State.CONNECTED == mobile) {
            AppConstants.hasNetwork = true;
            AppConstants.hasWifiNetwork = false;
            Logger.i("手机网络连接成功");
        } else if (State.CONNECTED != mobile && State.CONNECTED != wifi) {
            AppConstants.hasNetwork = false;
            AppConstants.hasWifiNetwork = false;
            Logger.i("手机没有任何的网络");

        } else if (wifi != null && State.CONNECTED == wifi) {
            AppConstants.hasNetwork = true;
            AppConstants.hasWifiNetwork = true;
            Logger.i("手机连接wifi");
            // Auto sign-in runs on every connectivity broadcast that finds wifi connected, not
            // only on the first one.
            AutoSignManager.getInstaces().doAutoSign();
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            Logger.i("网络改变！");
            handleNetworkChange(context, intent);
        } else if ("android.intent.action.BOOT_COMPLETED".equals(action)) {
            Logger.i("系统启动完毕！");
        } else if ("android.intent.action.USER_PRESENT".equals(action)) {
            Logger.i("用户解锁！");
        } else if (ACTION_ALM_INTERVAL.equals(action)) {
            Logger.i("时钟到时！");
            startService(context);
        } else if (ACTION_SERVICE_KILLED.equals(action)) {
            Logger.i("心跳服务被杀死！正在重启....");
            startService(context);
        }
    }
}
