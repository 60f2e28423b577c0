package me.ele.qichat.core.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.support.util.FileUtils;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final JsonObject update = Stands.backend.store().data().getAsJsonObject("update");
    private final JsonObject saved = update.deepCopy();

    @After
    public void restore() {
        for (String k : saved.keySet()) update.add(k, saved.get(k));
    }

    /** The dialog the update check shows once its answer is in. */
    static Dialog updateDialog(String title) {
        Steps.waitFor(title, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Steps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A newer version, found by the main screen's check at start: the package downloads with its
     * progress shown, and the installer never gets it, as it doesn't carry this app's signature.
     */
    @Test
    public void newerVersionDownloadsButForeignPackageIsRefused() {
        update.addProperty("version", 99);
        MainActivity main = Steps.main("lina");
        Dialog ask = updateDialog("是否更新");
        assertTrue(shadowOf(ask).isCancelable());
        Steps.tap(ask.getWindow().getDecorView(), "更新应用");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Steps.waitFor("refused", () -> "更新失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        int size = ("stand-in package, version 99").length();
        assertEquals(size, progress.getMax());
        assertEquals(size, progress.getProgress());
        assertFalse(progress.isShowing());
        File apk = new File(FileUtils.getDiskCacheDir(main, "temp"), "qichat.apk");
        assertEquals(size, apk.length());
        Intent next;
        while ((next = shadowOf(main).getNextStartedActivity()) != null)
            assertNotEquals("application/vnd.android.package-archive", next.getType());
    }

    /** A forced update can't be put off: its dialog stays up, and declining closes the app. */
    @Test
    public void forcedUpdateDeclinedClosesTheApp() {
        update.addProperty("version", 99);
        update.addProperty("is_force_update", "0");
        MainActivity main = Steps.main("lina");
        Dialog ask = updateDialog("强制更新");
        assertFalse(shadowOf(ask).isCancelable());
        Steps.tap(ask.getWindow().getDecorView(), "退出应用");
        assertFalse(ask.isShowing());
        assertTrue(main.isFinishing());
    }

    /** A check the server turns down (the sign-in ended) is reported to the user who asked for it. */
    @Test
    public void refusedCheckIsReportedToTheAsker() {
        MainActivity main = Steps.main("lina");
        Steps.tap(main.getWindow().getDecorView(), "我的");
        Stands.backend.store().dropTokens("1002");
        Steps.tap(main.getWindow().getDecorView(), "检查更新");
        Steps.waitFor("refusal", () -> "检查更新失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
