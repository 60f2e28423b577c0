package me.ele.qichat.ui.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.LoginActivity;
import me.ele.qichat.app.activity.MainActivity;

/** Shared steps of the channel/article/notice tests: log in, open tiles and screens, wait, read texts; stand-in data put back after each. */
public abstract class ChanCase {
    private static final String[] KEPT = {"channels", "notices", "feedbacks"};
    private final List<ActivityController<?>> open = new ArrayList<>();
    private final JsonObject saved = new JsonObject();

    @Before
    public void saveData() {
        Stands.backend.store().im = Stands.broker::publishTo;   // follows and unfollows are announced
        synchronized (Stands.backend.store()) {
            for (String k : KEPT) if (data().has(k)) saved.add(k, data().get(k).deepCopy());
        }
    }

    @After
    public void closeAndRestore() {
        for (ActivityController<?> c : open) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        idle();
        synchronized (Stands.backend.store()) {
            for (String k : KEPT) {
                data().remove(k);
                if (saved.has(k)) data().add(k, saved.get(k));
            }
        }
        ChannelMainListActivity.datas = null;
        Stands.backend.store().im = null;
    }

    public static JsonObject data() {
        return Stands.backend.store().data();
    }

    /** The stand-in's object with this id in the data array named key. */
    public static JsonObject item(String key, String id) {
        for (JsonElement e : data().getAsJsonArray(key))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        throw new AssertionError("no " + key + " " + id);
    }

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        open.add(c);
        return c.setup().get();
    }

    /** Leaves the activity for another screen and comes back to it (pause, resume). */
    public void comeBack(Activity a) {
        for (ActivityController<?> c : open) if (c.get() == a) c.pause().resume();
        idle();
    }

    /** Opens the activity the given one started last (checked to be of this class). */
    public <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) fail("nothing started from " + from.getClass().getSimpleName());
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /** Logs in through the login screen and shows the main screen on its work tab. */
    public MainActivity workTab(String user) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edit_email)).setText(user);
        ((EditText) login.findViewById(R.id.edit_password)).setText("Qichat@2024");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = follow(login, MainActivity.class);
        for (View v : views(main.getWindow().getDecorView()))
            if (v instanceof RadioButton && "工作".contentEquals(((RadioButton) v).getText())) v.performClick();
        waitFor("tiles", () -> tile(main, "通知公告") != null);
        return main;
    }

    /** The work-tab tile named so, or null. */
    public static View tile(Activity a, String name) {
        for (View v : views(a.getWindow().getDecorView()))
            if (v.getId() == R.id.work_describe && name.contentEquals(((TextView) v).getText())) return (View) v.getParent();
        return null;
    }

    /** Clicks the work-tab tile and opens what it starts. */
    public <T extends Activity> T openTile(MainActivity main, String name, Class<T> type) {
        tile(main, name).performClick();
        idle();
        return follow(main, type);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds (background HTTP answers), at most ~10 s. */
    public static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static List<View> views(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The texts the screen shows (shown views only), in layout order. */
    public static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        for (View v : views(a.getWindow().getDecorView()))
            if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        return out;
    }

    /** Clicks the shown view with exactly this text (or its nearest clickable parent). */
    public static void clickText(Activity a, String text) {
        for (View v : views(a.getWindow().getDecorView()))
            if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
                while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
                idle();
                return;
            }
        fail("no view shows " + text + " in " + texts(a));
    }
}
