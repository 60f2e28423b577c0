package me.ele.qichat.core.mqtt;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.LoginActivity;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.app.service.IMChatContactService;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The host's part (services started and bound as Android would) and the other user's side. */
final class Im {
    static final String PASSWORD = "Qichat@2024";

    private Im() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds (at most ~10 s). */
    static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs in through the login screen and starts the IM service the login asked for. */
    static LoginActivity login(String user) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_email)).setText(user);
        ((EditText) login.findViewById(R.id.edit_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        Intent[] started = new Intent[1];
        waitFor("the IM service start", () -> {
            Intent i;
            while ((i = shadowOf(app()).getNextStartedService()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(IMChatContactService.class.getName())) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        Robolectric.buildService(IMChatContactService.class, started[0]).create().startCommand(0, 1);
        return login;
    }

    /** Logs in, opens the main screen the login started and waits until the broker has the user. */
    static MainActivity loginToMain(String user) throws Exception {
        LoginActivity login = login(user);
        Intent[] next = new Intent[1];
        waitFor("the main screen", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(MainActivity.class.getName()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        awaitOnline(Stands.backend.store().findUser(user).get("id").getAsString());
        return main;
    }

    /** The system's task list shows this activity on top (read by ConflictDialogs). */
    static void onTop(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Wi-Fi comes up or everything goes down, and the system says so. */
    static void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo w = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        NetworkInfo m = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi ? w : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, m);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Waits until the broker has the user's connection. */
    static void awaitOnline(String userId) {
        waitFor(userId + " online", () -> Stands.broker.isConnected(userId));
    }

    /** A chat group on the backend (what creating it in the app leaves there). */
    static void group(String id, String name, String owner, String... members) {
        JsonObject g = new JsonObject();
        g.addProperty("groupid", id);
        g.addProperty("name", name);
        g.addProperty("owner", owner);
        JsonArray m = new JsonArray();
        for (String member : members) {
            m.add(member);
        }
        g.add("members", m);
        synchronized (Stands.backend.store()) {
            Stands.backend.store().groups.put(id, g);
        }
    }

    /** A text message's payload as the app publishes it. */
    static byte[] text(String fromName, String id, String msg) throws Exception {
        return new JSONObject().put("un", fromName).put("mi", id).put("ct", 0).put("msg", msg).toString().getBytes("UTF-8");
    }

    /** A conversation row as the user reads it: name|last message|unread count (empty when hidden). */
    static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        TextView count = row.findViewById(R.id.countView);
        return ((TextView) row.findViewById(R.id.nickView)).getText() + "|" + ((TextView) row.findViewById(R.id.msgView)).getText()
                + "|" + (count.getVisibility() == View.VISIBLE ? count.getText() : "");
    }

    /** Long-presses a list row and returns the context menu the window built for it. */
    static Menu longPress(Activity activity, ListView list, int position) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(position).performLongClick();
        Field f = activity.getWindow().getClass().getDeclaredField("mContextMenu");
        f.setAccessible(true);
        return (Menu) f.get(activity.getWindow());
    }

    /** One row of the app's Message.db as "col1 col2 ...", or null. */
    static String query(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("Message.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(sql, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                b.append(i > 0 ? " " : "").append(c.getString(i));
            }
            return b.toString();
        } finally {
            db.close();
        }
    }

    static String token(String user) throws Exception {
        URL url = new URL(Stands.backend.baseUrl() + "/appservice/user/login?username=" + user + "&password=" + PASSWORD);
        try (InputStream in = url.openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("token");
        }
    }

    /** Another user's device: a plain Paho client on the broker with that user's token. */
    static MqttClient device(String user, String clientId) throws Exception {
        MqttClient c = new MqttClient("tcp://127.0.0.1:" + Stands.broker.getPort(), clientId, new MemoryPersistence());
        MqttConnectOptions o = new MqttConnectOptions();
        o.setUserName(token(user));
        o.setPassword("0".toCharArray());
        o.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
        o.setMaxInflight(100);
        c.connect(o);
        return c;
    }
    /** The system notices a device gets from now on, as JSON (groups). */
    static java.util.List<JSONObject> inbox(MqttClient device) {
        java.util.List<JSONObject> got = new java.util.concurrent.CopyOnWriteArrayList<>();
        device.setCallback(new org.eclipse.paho.client.mqttv3.MqttCallback() {
            public void connectionLost(Throwable cause) {
            }

            public void messageArrived(String topic, org.eclipse.paho.client.mqttv3.MqttMessage m) throws Exception {
                got.add(new JSONObject(new String(m.getPayload(), StandardCharsets.UTF_8)));
            }

            public void deliveryComplete(org.eclipse.paho.client.mqttv3.IMqttDeliveryToken token) {
            }
        });
        return got;
    }

    /** A picked person as the contact picker hands it on (groups). */
    static me.ele.qichat.app.bean.Contact contact(String id, String name) {
        me.ele.qichat.app.bean.Contact c = new me.ele.qichat.app.bean.Contact();
        c.setId(id);
        c.setPsnname(name);
        return c;
    }
    /** Every text under the view, shown or not (groups). */
    static java.util.List<String> texts(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
    /** Another user's request to the backend: the JSON body with their token added (groups). */
    static JSONObject post(String user, String path, JSONObject body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(Stands.backend.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.put("token", token(user)).toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
