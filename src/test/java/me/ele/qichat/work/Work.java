package me.ele.qichat.work;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.LoginActivity;
import me.ele.qichat.app.activity.MainActivity;

/** Shared steps of the work-tab tests: log in, open the work tab, find tiles, follow what they start. */
final class Work {
    private Work() {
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

    /** Logs in on the login screen; returns once it starts the main screen and the workbench is preloaded. */
    static Intent login(String user) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_email)).setText(user);
        ((EditText) login.findViewById(R.id.edit_password)).setText("Qichat@2024");
        login.findViewById(R.id.btn_login).performClick();
        Intent[] next = new Intent[1];
        waitFor("main screen", () -> (next[0] = next(login, MainActivity.class)) != null);
        File bench = new File(RuntimeEnvironment.getApplication().getFilesDir(), "work_bench");
        waitFor("workbench preload", () -> bench.length() > 0);
        return next[0];
    }

    /** The main screen after logging in, on its work tab, with the tiles shown. */
    static MainActivity workTab(String user) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login(user)).setup().get();
        for (View v : views(main.getWindow().getDecorView()))
            if (v instanceof RadioButton && "工作".contentEquals(((RadioButton) v).getText())) v.performClick();
        waitFor("tiles", () -> tile(main, "签到") != null);
        return main;
    }

    /** The grid cell of the tile named so, or null. */
    static View tile(Activity a, String name) {
        for (View v : views(a.getWindow().getDecorView()))
            if (v.getId() == R.id.work_describe && name.contentEquals(((TextView) v).getText())
                    && v.getParent() instanceof View && ((View) v.getParent()).getParent() instanceof RecyclerView)
                return (View) v.getParent();
        return null;
    }

    /** The tile names in grid order (fillers left out). */
    static List<String> tiles(Activity a) {
        List<String> out = new ArrayList<>();
        for (View v : views(a.getWindow().getDecorView()))
            if (v.getId() == R.id.work_describe && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        return out;
    }

    /** The badge count shown on a tile, "" when none. */
    static String badge(View tile) {
        TextView hint = tile.findViewById(R.id.hint);
        return hint.getVisibility() == View.VISIBLE ? hint.getText().toString() : "";
    }

    /** The next activity started from a, if it is of the given class (else null). */
    static Intent next(Activity a, Class<?> cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i != null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()) ? i : null;
    }

    static <T extends Activity> T open(Class<T> cls, Intent i) {
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static List<View> views(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        for (View v : views(a.getWindow().getDecorView()))
            if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        return out;
    }

    /** A page of the backend stand-in, as the browser would fetch it. */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url.startsWith("http") ? url : Stands.backend.baseUrl() + url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
