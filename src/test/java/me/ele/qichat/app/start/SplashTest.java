/*
 * Robolectric tests of the start screen's three paths. A first run caches a start image, shows the
 * welcome pages and then login. A later run with a saved account logs in silently and reaches the
 * main screen once the start image's time has passed. A saved account that the backend refuses
 * goes to login instead. The later-run tests put the installed flag and the credentials into
 * preferences before the splash opens.
 */
package me.ele.qichat.app.start;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.support.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import me.ele.qichat.R;
import me.ele.qichat.app.activity.AppStartActivity;
import me.ele.qichat.app.activity.LoginActivity;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.ui.indicator.IndicatorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends Ui {

    @Test
    public void firstRunShowsWelcomePagesNextStartShowsStartPage() {
        AppStartActivity splash = open(AppStartActivity.class);
        // The start image arrives in the background, and its hash appearing in preferences marks
        // that it has been cached.
        waitFor("start page cached", () -> !"".equals(PrefsUtils.get(splash, "loading_hash", "")));
        String hash = (String) PrefsUtils.get(splash, "loading_hash", "");
        // The same hash must name a file held by the backend store.
        assertTrue("start image stored", store().file(hash) != null);
        // 3000 ms is the stored display time; the second start below advances the looper by the
        // same three seconds.
        assertEquals(3000, PrefsUtils.get(splash, "ad_duration", 0));

        Activity welcome = follow(splash);
        assertEquals(IndicatorActivity.class, welcome.getClass());
        ViewPager pager = welcome.findViewById(R.id.vpIndicator);
        // There are four welcome pages, so index 3 is the last one; it is selected without smooth
        // scrolling, and the looper is idled before Skip is clicked.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        idle();
        click(welcome, R.id.tvSkip);
        assertEquals(LoginActivity.class.getName(), started(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Leaving the welcome pages sets the installed flag, so the second start below runs with
        // it set.
        assertEquals(true, PrefsUtils.get(welcome, "isinstalled2.4.1", false));

        AppStartActivity again = open(AppStartActivity.class);
        ImageView page = again.findViewById(R.id.imageView1);
        // The second start shows the cached image instead of the welcome pages.
        waitFor("start page shown", () -> page.getDrawable() != null);
        // Idling the looper for three seconds, matching the stored 3000 ms, lets the delayed move
        // to the login screen fire.
        shadowOf(again.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("login screen", () -> started(again) != null);
        assertEquals(LoginActivity.class.getName(), started(again).getComponent().getClassName());
    }

    @Test
    public void laterRunLogsInWithSavedAccount() {
        // Set up as if the welcome pages had been seen and an account had been saved, before the
        // splash reads them.
        PrefsUtils.put(RuntimeEnvironment.getApplication(), "isinstalled2.4.1", true);
        PrefsUtils.put(RuntimeEnvironment.getApplication(), "QiChat_UserName", "liuyang");
        PrefsUtils.put(RuntimeEnvironment.getApplication(), "QiChat_PWD", PASSWORD);
        AppStartActivity splash = open(AppStartActivity.class);
        // The silent login writes a token, and the backend store must know a user for that token.
        waitFor("token", () -> !"".equals(PrefsUtils.get(splash, "QiChat_Token", "")));
        assertNotEquals(null, store().userOf((String) PrefsUtils.get(splash, "QiChat_Token", "")));
        // The move on waits out the start page's three seconds, so the clock is advanced before
        // the test waits for the started screen.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("main screen", () -> started(splash) != null);
        assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedAccountWithWrongPasswordGoesToLogin() {
        PrefsUtils.put(RuntimeEnvironment.getApplication(), "isinstalled2.4.1", true);
        PrefsUtils.put(RuntimeEnvironment.getApplication(), "QiChat_UserName", "liuyang");
        // A password the backend rejects for the saved account.
        PrefsUtils.put(RuntimeEnvironment.getApplication(), "QiChat_PWD", "Wrong@20240");
        AppStartActivity splash = open(AppStartActivity.class);
        waitFor("login screen", () -> started(splash) != null);
        assertEquals(LoginActivity.class.getName(), started(splash).getComponent().getClassName());
        // The login screen is opened plainly, without the isRelogin extra set to true.
        assertFalse(started(splash).getBooleanExtra("isRelogin", false));
    }
}
