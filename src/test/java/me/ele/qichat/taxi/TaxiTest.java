/*
 * Checks that the workbench's "more" page calls a car with the user's own phone. It logs in
 * through Steps, switches to the work tab, waits for the tiles, taps the more tile, and builds the
 * started MoreConfigActivity from its intent. Tapping the taxi tile should show a dialog naming
 * the car type and phone number, followed by a toast that the service is unavailable.
 */
package me.ele.qichat.taxi;

import static org.junit.Assert.*;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.app.work.view.MoreConfigActivity;
import me.ele.qichat.core.util.Steps;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaxiTest {
    /** The workbench's "more" page calls a fast car through the taxi SDK with the user's own phone. */
    @Test
    public void callTaxiWithOwnPhone() {
        MainActivity main = Steps.main("lina");
        Steps.tap(main.getWindow().getDecorView(), "工作");
        Steps.waitFor("tiles", () -> Steps.find(main.getWindow().getDecorView(), "更多") != null);
        Steps.tap(main.getWindow().getDecorView(), "更多");
        // Steps.started supplies the intent the main screen started for MoreConfigActivity.
        MoreConfigActivity more = Robolectric.buildActivity(MoreConfigActivity.class,
                Steps.started(main, MoreConfigActivity.class)).setup().get();
        Steps.waitFor("more tiles", () -> Steps.find(more.getWindow().getDecorView(), "滴滴出行") != null);
        Steps.tap(more.getWindow().getDecorView(), "滴滴出行");
        AlertDialog page = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("滴滴出行", shadowOf(page).getTitle().toString());
        // The message holds two lines: the car type, then the phone number.
        assertEquals("车型：快车\n手机号：13800000002", shadowOf(page).getMessage().toString());
        assertEquals("打车服务暂不可用", ShadowToast.getTextOfLatestToast());
    }
}
