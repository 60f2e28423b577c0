/*
 * Robolectric tests of two screens reached after a real login through the shared steps of Ui: the
 * conflict screen, started as a new task over a fresh session, and the About screen, opened from
 * the user centre. Each test logs in first, so the backend store and the preferences hold a
 * session before the screen under test starts.
 */
package me.ele.qichat.app.start;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.support.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.ele.qichat.R;
import me.ele.qichat.app.activity.AboutActivity;
import me.ele.qichat.app.activity.ConflictLoginActivity;
import me.ele.qichat.app.activity.LoginActivity;
import me.ele.qichat.app.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The "logged in elsewhere" screen (as the IM side opens it over the main screen) and About. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends Ui {

    /**
     * Logs the account in first so that a token and saved credentials exist, then starts the
     * conflict screen with FLAG_ACTIVITY_NEW_TASK. The main screen that logIn opened stays
     * registered, and closeAll tears it down.
     */
    Activity conflict(String name) {
        logIn(open(LoginActivity.class), name, PASSWORD);
        return open(ConflictLoginActivity.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Test
    public void conflictQuitEndsTheSessionOnTheLoginScreen() {
        Activity conflict = conflict("wangfang");
        clickText(conflict, "退出");
        // Quitting finishes the screen, and waiting on isFinishing lets queued main-looper work
        // run before the preferences are read.
        waitFor("login screen", conflict::isFinishing);
        assertEquals(LoginActivity.class.getName(), started(conflict).getComponent().getClassName());
        // The default "x" differs from the expected "", so a missing entry would not pass:
        // password and token must be emptied, while the user name is kept.
        assertEquals("", PrefsUtils.get(conflict, "QiChat_PWD", "x"));
        assertEquals("", PrefsUtils.get(conflict, "QiChat_Token", "x"));
        assertEquals("wangfang", PrefsUtils.get(conflict, "QiChat_UserName", ""));
    }

    @Test
    public void conflictLogInAgainReturnsToMain() {
        Activity conflict = conflict("wangfang");
        clickText(conflict, "重新登录");
        // The main screen is started only after background work, so the loop idles until the
        // conflict screen has started something.
        waitFor("main screen", () -> started(conflict) != null);
        assertEquals(MainActivity.class.getName(), started(conflict).getComponent().getClassName());
        assertTrue(conflict.isFinishing());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        Activity main = userCentre("liuyang");
        // The ll_about row is on the user centre tab that userCentre switched to, and follow opens
        // whatever the click started.
        click(main, R.id.ll_about);
        Activity about = follow(main);
        assertEquals(AboutActivity.class, about.getClass());
        // The expected label is the installed package's versionName with a "v" prefix, so the
        // check holds for any version.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals("v" + version, ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }
}
