package me.ele.qichat.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldaza.mqttsdk.MQTTUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import me.ele.qichat.R;
import me.ele.qichat.app.App;
import me.ele.qichat.app.activity.LoginActivity;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.app.service.IMChatContactService;
import me.ele.qichat.core.db.ContactDatabase;
import me.ele.qichat.core.db.DepartmentDatabase;
import me.ele.qichat.core.db.PhoneContactDatabase;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.sync.ContactBinaryDbManager;
import me.ele.qichat.core.sync.ContactDbManager;
import me.ele.qichat.core.sync.DbUpdater;
import me.ele.qichat.core.sync.DeptSync;

/** Shared steps of the main-screen and contacts tests: log in through the login screen, wait, find views. */
final class Ui {
    private Ui() {
    }

    /** Idles the main looper until the condition holds (at most ~10 s). */
    static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Robolectric gives each test a new data folder, but the app's contact databases are singletons
     * that keep their first path, and the sync writes under "/data" + Environment.getDataDirectory()
     * (the device's /data/data/<pkg>/databases, which the readers' getDatabasePath equals on a device
     * only). Points both at this test's databases folder and forgets the last test's syncs.
     */
    static void pointDbsAtThisTest() {
        try {
            File dir = App.context.getDatabasePath("cont.db").getParentFile();
            dir.mkdirs();
            set(DbUpdater.class, null, "dbPath", dir.getPath());
            set(ContactBinaryDbManager.class, ContactBinaryDbManager.getInstance(), "dbPath3", dir + "/cont.db");
            set(DeptSync.class, DeptSync.getInstance(), "dbPath2", dir + "/dept.db");
            for (Class<?> c : new Class<?>[]{ContactDatabase.class, DepartmentDatabase.class, PhoneContactDatabase.class})
                set(c, null, "instance", null);
            // a sync the last test left running never answers: its "updating" mark would hold off this one
            for (DbUpdater u : new DbUpdater[]{DeptSync.getInstance(), ContactBinaryDbManager.getInstance(), ContactDbManager.getInstance()})
                u.setUpdating(false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Class<?> c, Object o, String name, Object value) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** Logs in on the login screen and answers the MainActivity intent it starts. */
    static Intent login(String user) {
        pointDbsAtThisTest();
        resetIm();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_email)).setText(user);
        ((EditText) login.findViewById(R.id.edit_password)).setText("Qichat@2024");
        login.findViewById(R.id.btn_login).performClick();
        Intent[] next = new Intent[1];
        waitFor("main screen", () -> {
            Intent i = shadowOf(login).getNextStartedActivity();
            if (i != null && MainActivity.class.getName().equals(i.getComponent().getClassName())) next[0] = i;
            return next[0] != null;
        });
        return next[0];
    }

    /** Fresh event bus and MQTT client state (static in the app), and Paho's service bindable as on a device. */
    static void resetIm() {
        try { // a new event bus: the old one's main-thread poster may wait on a message the last test's looper dropped
            set(EventBus.class, null, "defaultInstance", null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MQTTUtil.setClient(null);
        MQTTUtil.STATUS_CONN = -1;
        MQTTUtil.reconectCount = 0;
        MQTTUtil.doConnect = false;
        RoomManager.deinit();
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class), service.onBind(new Intent()));
    }

    /** Plays the system's part for the services the app asked to start (the IM service connects MQTT). */
    static void startServices() {
        Intent s;
        while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            if (IMChatContactService.class.getName().equals(s.getComponent().getClassName()))
                Robolectric.buildService(IMChatContactService.class, s).create().startCommand(0, 1);
    }

    /** The main screen of the last login, to hand it new intents. */
    static ActivityController<MainActivity> mainScreen;

    static MainActivity main(String user) {
        Intent i = login(user);
        startServices();
        mainScreen = Robolectric.buildActivity(MainActivity.class, i).setup();
        return mainScreen.get();
    }

    /** Every TextView text under the view, shown or not. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The texts of each row of a list, as its adapter draws them. */
    static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    private static long lastDump;

    /** Prints the rows now and then while a wait goes on (for a failing test's log). */
    static boolean dump(ListView list) {
        if (System.currentTimeMillis() - lastDump > 3000) {
            lastDump = System.currentTimeMillis();
            System.out.println("ROWS " + rows(list));
        }
        return false;
    }

    static int rowOf(ListView list, String text) {
        List<List<String>> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) return i;
        return -1;
    }

    /** Waits for the row showing text and taps it. */
    static void tapRow(ListView list, String text) {
        waitFor("row " + text, () -> rowOf(list, text) >= 0 || dump(list));
        int i = rowOf(list, text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        ShadowLooper.idleMainLooper();
    }

    /** The activity the given one started last, built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null || !type.getName().equals(i.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + i);
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** Taps the shown view with this text (or the nearest clickable view around it). */
    static void tapText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no view shows " + text + ": " + texts(a.getWindow().getDecorView()));
        while (!v.hasOnClickListeners() && !(v.isClickable() && v instanceof CompoundButton)
                && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Logs in and waits until the first contact sync has finished. */
    static MainActivity mainSynced(String user) {
        MainActivity main = main(user);
        waitFor("contact sync", () -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        return main;
    }

    static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }
}
