/*
 * Checks how the main screen's scanner treats picked pictures and how a web sign-in code may be
 * used. Only a web address opens the browser; other text or a picture with no code gives a failure
 * toast and no result, while a cancelled pick leaves the scanner open.
 */
package me.ele.qichat.core.zxing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.core.util.Steps;
import me.ele.qichat.core.zxing.activity.MipcaActivityCapture;

@RunWith(RobolectricTestRunner.class)
public class ScanRulesTest {
    /** The picture's code decides: a web address opens in the browser, other text and no code fail; a cancelled pick keeps scanning. */
    @Test
    public void whatAPictureHolds() {
        MainActivity main = Steps.main("lina");
        MipcaActivityCapture scanner = Scans.open(main);
        // A null pick stands for a cancelled picture choice; the scanner must stay open for
        // another try.
        Scans.pick(scanner, null);
        assertFalse(scanner.isFinishing());
        Scans.pick(scanner, Scans.picture("https://qichat.test/about"));
        Scans.finish(main, scanner);
        Intent web = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://qichat.test/about", web.getDataString());

        // Each round opens a new scanner, since the previous one has finished. The toast is reset
        // so that the check reads only this round's toast.
        for (String text : new String[]{"hello", null}) {
            ShadowToast.reset();
            scanner = Scans.open(main);
            Scans.pick(scanner, Scans.picture(text));
            Scans.finish(main, scanner);
            assertEquals("扫码失败!", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(scanner).getResultIntent());
        }
    }

    /** A sign-in code confirms one sign-in only: scanned again, it is refused. */
    @Test
    public void usedLoginCodeIsRefused() throws Exception {
        // The code is fetched with a plain GET, as a web page would fetch it.
        String code = Steps.get("/auth/qrcodenew").getString("data");
        MainActivity main = Steps.main("zhangwei");
        MipcaActivityCapture scanner = Scans.open(main);
        Scans.pick(scanner, Scans.picture(code));
        Scans.finish(main, scanner);
        assertEquals("已确认登录网页版", ShadowToast.getTextOfLatestToast());
        scanner = Scans.open(main);
        Scans.pick(scanner, Scans.picture(code));
        Scans.finish(main, scanner);
        assertEquals("扫码失败，请重试", ShadowToast.getTextOfLatestToast());
        // The colons are escaped for the query string; the code stays bound to the first user who
        // confirmed it.
        assertEquals("1001", Steps.get("/auth/qrcodestate?qrcode=" + code.replace(":", "%3A")).getJSONObject("data").getString("user"));
    }
}
