/*
 * Background service that starts RemindThread when it is created and, when destroyed, broadcasts
 * ACTION_SERVICE_KILLED so that AppReceiver starts it again. It accepts no bindings and returns
 * START_STICKY, so the system may recreate it after killing it.
 */
package me.ele.qichat.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.support.util.Logger;
import com.support.util.NetworkUtils;

import me.ele.qichat.signin.activity.RemindThread;

/**
 * Heartbeat service.
 */
public class HeartbeatService extends Service {

    private long interval = 3000;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i("HeartbeatService onCreate()");
        // Runs once per service instance, because the repeated startService calls from the alarm
        // do not call onCreate again while the service is alive.
        RemindThread.start(HeartbeatService.this);
    }

    @Override
    public void onDestroy() {
        Logger.i("HeartbeatService onDestroy()");
        // AppReceiver starts it again
        sendBroadcast(new Intent(AppReceiver.ACTION_SERVICE_KILLED).setPackage(getPackageName()));
        super.onDestroy();
    }

    /**
     * Logs the network class as one text per type code. Because of the fall-throughs, code 5 also
     * logs the no-network text and code 6 also logs the unknown-type text.
     */
    public void onInterval() {
        Logger.i("心跳服务！");
        int type = NetworkUtils.getNetworkClass(this);
        switch (type) {
        case 5:
            Logger.i("蓝牙网络！");
            // falls through
        case 0:
            Logger.i("没有网络！");
            break;
        case 1:
            Logger.i("2G 网络！");
            break;
        case 2:
            Logger.i("3G 网络！");
            break;
        case 3:
            Logger.i("4G 网络！");
            break;
        case 4:
            Logger.i("Wifi");
            break;
        case 6:
            Logger.i("以太网！");
            // falls through
        default:
            Logger.i("未知网络类型！" + type);
            break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i("HeartbeatService onStartCommand()");
        return Service.START_STICKY;
    }

}
