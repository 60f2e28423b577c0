/*
 * Shared steps for the approval tests, run with Robolectric against the backend's JSON store.
 * Before each test, logIn snapshots the approvals array and logs in through the login screen,
 * keeping the main-screen intent it starts. Every activity built through open() is recorded so
 * restore() can destroy it. restore() then dismisses any dialog, clears the static order list and
 * writes the snapshot back into the same array. waitFor is the only way the tests wait for
 * background HTTP: it idles the main looper and polls.
 */
package me.ele.qichat.ui.examine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.LoginActivity;
import me.ele.qichat.app.activity.MainActivity;

/**
 * Shared steps of the approval tests: lina (approver of A1, A2; A4 done) logs in through the login
 * screen; screens are opened by the intents the app starts; the stand-in's applications are put
 * back after each test.
 */
abstract class Flow {
    /**
     * Every activity controller created through open(), so restore() can tear each one down after
     * the test.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();
    /**
     * Deep copy of the approvals taken before the test changes any.
     */
    private JsonArray saved;

    static JsonArray approvals() {
        return Stands.backend.store().approvals();
    }

    @Before
    public void logIn() {
        // Copied deeply, so later edits to the stored objects do not reach the snapshot.
        saved = approvals().deepCopy();
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edit_email)).setText("lina");
        ((EditText) login.findViewById(R.id.edit_password)).setText("Qichat@2024");
        login.findViewById(R.id.btn_login).performClick();
        // next() only counts a start of MainActivity, so the wait ends when login has succeeded
        // and not on some other screen.
        waitFor("main screen", () -> next(login) != null);
        // The intent is kept but MainActivity is not opened.
        main = shadowOf(login).getNextStartedActivity();
    }

    Intent main;

    @After
    public void restore() {
        for (ActivityController<?> c : open) {
            try {
                // A controller whose activity was already destroyed throws here, and that
                // exception is ignored.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null) d.dismiss();
        idle();
        // OrderHolder.orderList is static, so clearing it keeps one test's order list from
        // reaching the next.
        OrderHolder.orderList = null;
        JsonArray a = approvals();
        // The backend's own array is emptied and refilled in place under the store's lock, so the
        // server never reads it half restored.
        synchronized (Stands.backend.store()) {
            while (a.size() > 0) a.remove(0);
            a.addAll(saved);
        }
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        open.add(c);
        // setup() runs the activity through create, start, postCreate, resume and visible.
        return c.setup().get();
    }

    /** Opens the activity a started last (it must be of the given class). */
    <T extends Activity> T follow(Activity a, Class<T> type) {
        // getNextStartedActivity consumes the intent, so a second follow from the same activity
        // needs a new start.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started from " + a.getClass().getSimpleName(), i);
        if (!type.getName().equals(i.getComponent().getClassName())) fail("started " + i.getComponent());
        return open(type, i);
    }

    /** The to-do (0) or done (1) list, as the hub opens it, with its first tab loaded. */
    OrderListActivity list(int type) {
        ExamineActivity hub = open(ExamineActivity.class, new Intent());
        // Type 0 opens the to-do list; any other value opens the done list.
        click(hub, type == 0 ? R.id.ll_wait_examine : R.id.ll_has_examined);
        OrderListActivity list = follow(hub, OrderListActivity.class);
        // The list counts as loaded once its first tab has stopped refreshing.
        waitFor("list", () -> !tab(list, 0).refreshLayout.isRefreshing());
        return list;
    }

    static ExamineListFragment tab(OrderListActivity list, int i) {
        return list.fragments.get(i);
    }

    /** The texts of list row i as the user sees them. */
    static String row(ExamineListFragment f, int i) {
        // The row's view is built from the adapter rather than found on screen, and its texts are
        // joined with "|".
        return String.join("|", texts(f.adapter.getView(i, null, f.listView)));
    }

    /** Opens the form of row i of the tab and waits until it is drawn. */
    OrderDetailActivity openRow(ExamineListFragment f, int i) {
        f.listView.performItemClick(null, i, i);
        OrderDetailActivity d = follow(f.getActivity(), OrderDetailActivity.class);
        waitForm(d);
        return d;
    }

    static void waitForm(OrderDetailActivity d) {
        // The form is ready when its blocks are drawn and the suggestion input accepts focus; a
        // visible exception view also ends the wait, so a failed load does not time out here.
        waitFor("form", () -> d.blocksContainer.getChildCount() > 0 && d.suggestionInput.isFocusable()
                || d.exceptionView.getVisibility() == View.VISIBLE);
    }

    /** Confirms the "您确定...吗？" dialog. */
    static void confirm(String question) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        // Fails with the dialog's actual texts when the question is not among them.
        if (!texts(d.getWindow().getDecorView()).contains(question)) fail(question + " not in " + texts(d.getWindow().getDecorView()));
        d.findViewById(R.id.ok_btn).performClick();
        idle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent next(Activity a) {
        Intent i = shadowOf(a).peekNextStartedActivity();
        return i != null && MainActivity.class.getName().equals(i.getComponent().getClassName()) ? i : null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds (background HTTP answers), at most ~10 s. */
    static void waitFor(String what, BooleanSupplier cond) {
        // Ten-second deadline; each round idles the main looper, tests the condition, then sleeps
        // 20 ms so background threads can progress.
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

    /**
     * Pre-order walk: v first, then each child's subtree in child order, hidden views included.
     */
    static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The shown texts under v, in layout order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // An invisible view hides its whole subtree, so none of its texts are collected.
        if (v.getVisibility() != View.VISIBLE) return out;
        // Empty TextViews are skipped, so blank labels do not add "" entries.
        if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
