package me.ele.qichat.ui.meeting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.support.util.CommonUtils;
import com.support.util.LoadingDialog;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.LoginActivity;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.api.HttpCallback;

/**
 * Shared steps of the meeting tests: the stand-in's clock is fixed at 08:00 of tomorrow (so the
 * app's first day is that one and every slot of it lies ahead), lina logs in through the login
 * screen, the booking screen opens by the workbench tile's intent. Grid cells are given as the
 * screen's slot values: room index * 12 + hour - 9. Bookings stay in the stand-in for the whole
 * run, so each test books hours no other test uses.
 */
abstract class MeetingCase {
    String day;
    private long lastClick;

    @Before
    public void logIn() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 0);
        Stands.backend.store().setTime(c.getTimeInMillis());
        day = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_email)).setText("lina");
        ((EditText) login.findViewById(R.id.edit_password)).setText("Qichat@2024");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("main screen", () -> {
            Intent i = shadowOf(login).getNextStartedActivity();
            return i != null && MainActivity.class.getName().equals(i.getComponent().getClassName());
        });
    }

    @After
    public void realClock() {
        Stands.backend.store().setTime(null);
        LoadingDialog.dismiss(); // a wait dialog left by a failed step would break the next test's login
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

    /** The booking screen as the workbench's meeting tile starts it, once its rooms are shown. */
    OrderActivity order() {
        OrderActivity a = open();
        waitLoaded(a);
        return a;
    }

    static OrderActivity open() {
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("activity_title", "会议室预订").putExtra("extra_topbar", 1002);
        return Robolectric.buildActivity(OrderActivity.class, tile).setup().get();
    }

    static void waitLoaded(OrderActivity a) {
        waitFor("rooms", () -> a.loadingView.getVisibility() == View.GONE);
    }

    /** Taps a cell of the grid (press and release on it). */
    static void tap(OrderActivity a, int slot) {
        int idx = slot + 12, gap = CommonUtils.dip2px(a, 5), w = CommonUtils.dip2px(a, 22), h = CommonUtils.dip2px(a, 15);
        float x = gap * (idx % 12 + 1) + (idx % 12) * w + w / 2f, y = gap * (idx / 12 + 1) + (idx / 12) * h + h / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            a.roomGrid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Clicks a view of the screen (past the screen's 300 ms double-click guard). */
    void click(Activity a, int id) {
        long wait = 310 - (System.currentTimeMillis() - lastClick);
        try {
            if (wait > 0) Thread.sleep(wait);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        lastClick = System.currentTimeMillis();
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The first view of the type under v. */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the message dialog showing the text; its content. */
    static String messageShown(String part) {
        waitFor("dialog with " + part, () -> dialog() instanceof MeetingMessageDialog && dialog().isShowing()
                && text(dialog(), R.id.tv_content).contains(part));
        return text(dialog(), R.id.tv_content);
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Fills the form and confirms a booking of the selected cells. */
    void bookSelected(OrderActivity a, String title) {
        ((EditText) a.findViewById(R.id.et_title)).setText(title);
        click(a, R.id.choose_num_tv);
        dialog().findViewById(R.id.ok_tv).performClick();
        click(a, R.id.btn_order);
        dialog().findViewById(R.id.ok_btn).performClick();
    }

    /** Books hours [from, to] of a room of the day through the app's API, as from another screen; the reply body. */
    static String bookByApi(String day, int roomId, int from, int to, String title) {
        return call(cb -> ChatApi.postMeetingbook(roomId, day, "", "2-5人", title, "", from, to, cb));
    }

    /** Runs an API call of the app and waits for its reply body. */
    static String call(java.util.function.Consumer<HttpCallback> api) {
        String[] body = new String[1];
        api.accept(new HttpCallback() {
            public void onSuccess(int code, String b) {
                body[0] = b;
            }

            public void onFailure(Exception e) {
                body[0] = "" + e;
            }
        });
        waitFor("reply", () -> body[0] != null);
        return body[0];
    }
}
