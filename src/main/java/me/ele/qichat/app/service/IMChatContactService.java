/*
 * Service that holds the MQTT connection for a logged-in user. onStartCommand takes the
 * credentials from the starting intent and creates the MqttHandler. It then stops itself if the
 * stored login status is not "1"; otherwise it configures MQTTUtil and connects. Connect results
 * go to MqttConnectListener. When no username is known, a token is fetched first and
 * ConnectTokenCallback connects with it.
 */
package me.ele.qichat.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.eldaza.mqttsdk.MQTTConfig;
import com.eldaza.mqttsdk.MQTTUtil;
import com.eldaza.mqttsdk.MQTTUtil.MQTTConnectListener;
import com.support.util.PrefsUtils;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.core.mqtt.MqttHandler;
import me.ele.qichat.core.util.TokenManager;

public class IMChatContactService extends Service {
    /**
     * Static so the values carry across start commands and ConnectTokenCallback can read the
     * password. A sticky restart with a null intent reuses the last values.
     */
    static String password = "";
    private static String username = "";
    private MqttHandler mqttClient;
    private Handler stopHandler = new StopServiceHandler(this);

    private void connectMqtt() {
        MQTTConfig.setHost(this, AppConstants.MQTT_SERVER_HOST);
        MQTTUtil.getInstance().initContext(this);
        // The handler must exist before this call, which is why onStartCommand creates it before
        // connecting.
        MQTTUtil.getInstance().initClient(AppConstants.MQTT_SERVER_HOST, mqttClient);
        MQTTUtil.getInstance().initOption(true);
        // An empty or null password is replaced by "1" before any connect.
        if (TextUtils.isEmpty(password)) {
            password = "1";
        }
        MQTTConfig.setUserId(AppConstants.getUserId());
        if (TextUtils.isEmpty(username)) {
            TokenManager.getInstance().getToken(new ConnectTokenCallback(this));
        } else {
            MQTTUtil.getInstance().connect(username, password, connectListener);
        }
    }

    MQTTConnectListener connectListener = new MqttConnectListener(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        sendBroadcast(new Intent("com.eldaza.mqttsdk.MQTTUtil.service.destroy").setPackage(getPackageName()));
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            username = intent.getStringExtra("username");
            password = intent.getStringExtra("password");
        }
        if (mqttClient == null) {
            mqttClient = new MqttHandler(this);
        }
        String loginStatus = PrefsUtils.get(this, "QiChat_Login_Status", "").toString();
        if (!"1".equals(loginStatus)) {
            // The stop goes through StopServiceHandler instead of calling stopSelf here.
            // START_NOT_STICKY keeps the system from recreating a logged-out service.
            stopHandler.sendEmptyMessageAtTime(0, 100);
            return Service.START_NOT_STICKY;
        }
        AppConstants.serviceContext = this;
        connectMqtt();
        return Service.START_STICKY;
    }
}
