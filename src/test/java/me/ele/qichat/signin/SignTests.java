package me.ele.qichat.signin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.support.util.LoadingDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.LoginActivity;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.signin.activity.SignInActivity;

/** Shared steps of the attendance tests: log in, place the device, wait for the stand-ins. */
final class SignTests {
    static final String PASSWORD = "Qichat@2024";

    private SignTests() {
    }

    /** Idles the main looper until the condition holds (at most about seconds s). */
    static void waitFor(String what, double seconds, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Gives background requests that should not happen time to show up. */
    static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, 10, condition);
    }

    /**
     * Logs in on the login screen and waits for the main screen to be started. Every test starts
     * here, so the stand-in's sign-ins are dropped first.
     */
    static void login(String login) {
        synchronized (Stands.backend.store()) {
            Stands.backend.store().signs.clear();
        }
        LoadingDialog.dismiss();    // a wait dialog left by an earlier screen would block the login
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edit_email)).setText(login);
        ((EditText) screen.findViewById(R.id.edit_password)).setText(PASSWORD);
        screen.findViewById(R.id.btn_login).performClick();
        waitFor("the main screen after logging in as " + login, () -> {
            Intent next = shadowOf(screen).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
    }

    /** The sign-in screen as the workbench's sign-in tile starts it. */
    static SignInActivity openSignIn() {
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("activity_title", "签到").putExtra("extra_topbar", 1002);
        return Robolectric.buildActivity(SignInActivity.class, tile).setup().get();
    }

    /** Presses the sign-in button (it acts on the finger going down). */
    static void press(SignInActivity a) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0);
        a.findViewById(R.id.tvSignIn).dispatchTouchEvent(down);
    }

    static String text(SignInActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The picture of the latest picture toast (sign-in done or failed). */
    static int toastIcon() {
        ImageView v = (ImageView) ShadowToast.getLatestToast().getView();
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** The stand-in's id of a login name. */
    static String idOf(String login) {
        return Stands.backend.store().findUser(login).get("id").getAsString();
    }

    /** Puts the device at the point: GPS on, location allowed, a fresh fix. */
    static void placeDevice(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    /** The first view of the type in the tree (depth first). */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        return null;
    }

    /** The sign-ins the stand-in holds for the user (a copy). */
    static List<JsonObject> signsOf(String uid) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (Stands.backend.store()) {
            for (JsonObject s : Stands.backend.store().signs)
                if (s.get("uid").getAsString().equals(uid)) list.add(s);
        }
        return list;
    }
}
