package me.ele.qichat.app.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;


import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.LoginActivity;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.core.util.ConfigStore;
import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the start area's tests: open screens, type, click, wait for background HTTP. */
public abstract class Ui {
    static final String PASSWORD = "Qichat@2024";
    private final List<ActivityController<?>> open = new ArrayList<>();

    static Store store() {
        return Stands.backend.store();
    }

    <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent());
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        open.add(c);
        return c.setup().get();
    }

    /** Opens the activity the given one started last. */
    Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) fail("nothing started from " + from.getClass().getSimpleName());
        try {
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void closeAll() {
        for (ActivityController<?> c : open) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds (background HTTP answers), at most ~10 s. */
    static void waitFor(String what, BooleanSupplier cond) {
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

    /** Clicks the view of the screen that shows this text (buttons the layout gives no id). */
    static void clickText(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) fail("no view shows " + text);
        found.get(0).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent started(Activity a) {
        return shadowOf(a).peekNextStartedActivity();
    }

    /** Types the account into the login screen, logs in and opens the next screen (MainActivity). */
    Activity logIn(LoginActivity login, String name, String password) {
        type(login, R.id.edit_email, name);
        type(login, R.id.edit_password, password);
        return submit(login);
    }

    Activity submit(LoginActivity login) {
        click(login, R.id.btn_login);
        waitFor("main screen", () -> started(login) != null);
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        Activity main = follow(login);
        // the first contact download reports to the main screen: let it land before the test closes it
        waitFor("contacts downloaded", () -> ConfigStore.getContactDBVersion(main) == 1);
        return main;
    }

    /** Logs in from the login screen and shows the main screen's "me" tab (the user centre). */
    Activity userCentre(String name) {
        Activity main = logIn(open(LoginActivity.class), name, PASSWORD);
        RadioGroup tabs = main.findViewById(R.id.rg_maintab);
        tabs.getChildAt(3).performClick();
        idle();
        return main;
    }
}
