/*
 * Robolectric tests for the video course page, which the work tab opens through its more screen.
 * They cover downloads started from the page's links and the "abc" JavaScript interface: these
 * write rows to JV_DB.db and files under the disk cache directory, and the page is called back
 * through javascript: URLs. They also cover PlayVideoActivity's player across surface and
 * lifecycle changes, and a scan round trip. newApp resets the database singleton before each test.
 * openCourses fills the fields that told and video read, so each test calls it first.
 */
package me.ele.qichat.work;

import static me.ele.qichat.work.Work.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.taldatec.ele_android.MoboInit;
import com.taldatec.ele_android.R;
import com.taldatec.ele_android.erScan.ErScanActivity;
import com.taldatec.ele_android.video.PlayVideoActivity;

import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.app.work.view.MoreConfigActivity;
import me.ele.qichat.ui.browser.WebBrowserActivity;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    /**
     * The fields are filled by openCourses and hold the course page of the current test.
     */
    WebBrowserActivity b;
    WebView view;
    WebViewClient client;
    MoboInit abc;
    String page;

    /** The database helper is kept for the process; each test runs a new app with its own files. */
    @Before
    public void newApp() throws Exception {
        // The helper is a static singleton. Without clearing it, a test would keep the helper
        // built on an earlier test's application and its files.
        java.lang.reflect.Field f = com.taldatec.ele_android.dbhlper.SqliteHelper.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        // A new DBManager bound to this test's application replaces the one MoboInit kept.
        MoboInit.moboInit.dbManager = new com.taldatec.ele_android.dbhlper.DBManager(RuntimeEnvironment.getApplication());
    }

    /** Work tab, "更多", "视频课程": the course page in the browser. */
    void openCourses() throws Exception {
        MainActivity main = workTab("lina");
        tile(main, "更多").performClick();
        MoreConfigActivity more = open(MoreConfigActivity.class, next(main, MoreConfigActivity.class));
        waitFor("more tiles", () -> tile(more, "视频课程") != null);
        tile(more, "视频课程").performClick();
        b = open(WebBrowserActivity.class, next(more, WebBrowserActivity.class));
        view = b.findViewById(me.ele.qichat.R.id.mywebview);
        waitFor("page", () -> shadowOf(view).getLastLoadedUrl() != null);
        page = fetch(shadowOf(view).getLastLoadedUrl());
        client = shadowOf(view).getWebViewClient();
        abc = (MoboInit) shadowOf(view).getJavascriptInterface("abc");
    }

    /** What the page was last told, e.g. "javascript:videoDonloadProgress([...])". */
    String told() {
        // The app tells the page things by loading javascript: URLs, so the last loaded URL is its
        // latest callback.
        return shadowOf(view).getLastLoadedUrl();
    }

    /** The user's rows in JV_DB.db as "section status progress". */
    static List<String> rows() {
        File f = RuntimeEnvironment.getApplication().getDatabasePath("JV_DB.db");
        List<String> out = new ArrayList<>();
        // No download has happened yet, so there is no database and the list is empty.
        if (!f.exists()) return out;
        // Only user 1002's rows, ordered by section, so whole lists can be compared. A finished
        // download reads "S1 2 100%"; a paused or failed one has status 3.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(f.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("select sectionId, status, progress from downinfo where userId=? order by sectionId", new String[]{"1002"})) {
            while (c.moveToNext()) out.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
        }
        return out;
    }

    File video(String section) {
        // Stored downloads sit at <disk cache>/1002/<section>.mp4.
        return new File(abc.getDiskCacheDir() + "/1002/" + section + ".mp4");
    }

    @Test
    public void downloadWithProgressPauseResumeAndDelete() throws Exception {
        openCourses();
        abc.openAllProgress("1002");   // as the page does once loaded
        // With nothing downloaded, the page gets a list holding one empty object.
        waitFor("empty list", () -> "javascript:myvideoDonloadProgress([{}])".equals(told()));
        // Both lists are in page order; in these tests index 0 is section S1 and index 1 is S2.
        List<String> down = links(page, "class=down href='([^']*)'"), pause = links(page, "class=pause href='([^']*)'");

        assertTrue(client.shouldOverrideUrlLoading(view, down.get(0)));
        waitFor("S1 downloaded", () -> rows().equals(Arrays.asList("S1 2 100%")));
        waitFor("progress shown", () -> told().startsWith("javascript:videoDonloadProgress(") && told().contains("100%"));
        // The file path is the part between "/videoDownload/" and '#'. ISO-8859-1 turns each char
        // back into one byte, so the length can match the file.
        byte[] served = fetch(down.get(0).split("/videoDownload/")[1].split("#")[0]).getBytes("ISO-8859-1");
        assertEquals(served.length, video("S1").length());
        // Same length but different bytes: the file on disk is not the plain served video.
        assertFalse("kept scrambled", Arrays.equals(served, Files.readAllBytes(video("S1").toPath())));
        assertTrue(client.shouldOverrideUrlLoading(view, down.get(0)));   // again: already there
        assertEquals("该课程已下载", toast());
        assertEquals(Arrays.asList("S1 2 100%"), rows());

        // S2: paused while the server has not answered yet, then resumed to the end
        synchronized (Stands.backend.store()) {
            assertTrue(client.shouldOverrideUrlLoading(view, down.get(1)));
            // A backend thread BLOCKED on the lock shows the request has reached the server.
            waitFor("request under way", () -> Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(t -> t.getName().equals("backend-stand-in") && t.getState() == Thread.State.BLOCKED));
            assertTrue(client.shouldOverrideUrlLoading(view, pause.get(1)));
            assertEquals(Arrays.asList("S1 2 100%", "S2 3 0%"), rows());
        }
        // Starting S2 again after the lock is released lets the download run to the end.
        assertTrue(client.shouldOverrideUrlLoading(view, down.get(1)));
        waitFor("S2 downloaded", () -> rows().equals(Arrays.asList("S1 2 100%", "S2 2 100%")));

        // delete S1: file and row go, the page gets the rest
        String del = links(page, "abc\\.delete\\('([^']*)'").get(0);
        abc.delete(del);
        assertEquals(Arrays.asList("S2 2 100%"), rows());
        assertFalse(video("S1").exists());
        abc.delete(del);   // nothing left to delete
        assertEquals("删除失败", toast());
        // After the delete, the page receives a list without S1.
        waitFor("list without S1", () -> told().startsWith("javascript:myvideoDonloadProgress(") && !told().contains("\"S1\""));
    }

    @Test
    public void playADownloadedCourseAndScanACode() throws Exception {
        openCourses();
        assertTrue(client.shouldOverrideUrlLoading(view, links(page, "class=down href='([^']*)'").get(0)));
        waitFor("S1 downloaded", () -> rows().equals(Arrays.asList("S1 2 100%")));

        // A one-slot array lets the listener lambda hand back the player it sees.
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        // Every player reports 60000 ms of media and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        assertTrue(client.shouldOverrideUrlLoading(view, links(page, "class=play href='([^']*)'").get(0)));
        // Playback is started for a result, so the browser learns when it ends.
        Intent play = shadowOf(b).getNextStartedActivityForResult().intent;
        PlayVideoActivity video = open(PlayVideoActivity.class, play);
        assertEquals("新员工入职培训", ((TextView) video.findViewById(R.id.tv_course_name)).getText().toString());
        SurfaceView surface = video.findViewById(R.id.surfaceView);
        // The player is set up only once the surface exists.
        surfaceCreated(surface);
        waitFor("playing", () -> player[0] != null && player[0].isPlaying());
        // it plays the clear copy of the stored file
        byte[] served = fetch(play.getStringExtra("url").split("#")[0]).getBytes("ISO-8859-1");
        // The player reads a clear copy in temp/, and it must equal the served bytes.
        assertArrayEquals(served, Files.readAllBytes(new File(abc.getDiskCacheDir() + "/1002/temp/S1.mp4").toPath()));
        shadowOf(player[0]).invokeCompletionListener();
        assertTrue(video.isFinishing());
        // The result is delivered by hand, and the page is then told which section ended.
        shadowOf(b).receiveResult(play, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        assertTrue(told(), told().startsWith("javascript:videoPlayEnd('S1','"));

        // scan: the page asks, the scanner answers, the page is called back
        assertTrue(client.shouldOverrideUrlLoading(view, "action://scan"));
        Intent scan = shadowOf(b).getNextStartedActivityForResult().intent;
        ErScanActivity scanner = open(ErScanActivity.class, scan);
        scanner.scanSuccess("QR-42");
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        shadowOf(b).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        // The scanned text reaches the page quoted, as the argument of scanCallback.
        assertEquals("javascript:scanCallback(\"QR-42\")", told());
    }

    @Test
    public void aFailedDownloadTellsThePage() throws Exception {
        openCourses();
        // a course whose video the server does not have: it answers 404
        String down = links(page, "class=down href='([^']*)'").get(0).replace("/S1.mp4", "/S9.mp4");
        assertTrue(client.shouldOverrideUrlLoading(view, down));
        String url = down.split("/videoDownload/")[1].split("#")[0];
        waitFor("page told", () -> told().startsWith("javascript:downFail("));
        // downFail gets the URL-encoded file path and an empty second argument.
        assertEquals("javascript:downFail('" + URLEncoder.encode(url, "UTF-8") + "','')", told());
        // The failed download leaves a row under S1 with status 3 and no progress.
        assertEquals(Arrays.asList("S1 3 0%"), rows());
        assertFalse(b.isFinishing());
    }

    @Test
    public void aSurfaceMadeAgainGetsANewPlayerAndTicksAfterCloseAreIgnored() throws Exception {
        openCourses();
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((p, shadow) -> {
            // With EMULATE, any call on a released player throws, so a late use of one fails the
            // test.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);   // a released player throws, as on a device
            players.add(p);
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        assertTrue(client.shouldOverrideUrlLoading(view, links(page, "class=play href='([^']*)'").get(0)));
        ActivityController<PlayVideoActivity> video = Robolectric.buildActivity(PlayVideoActivity.class,
                shadowOf(b).getNextStartedActivityForResult().intent).setup();
        SurfaceView surface = video.get().findViewById(R.id.surfaceView);
        // Pass 1 is the first show. Pass 2 runs the screen through the background and back and
        // makes a new surface, which must get a second player.
        for (int n = 1; n <= 2; n++) {   // shown, then back from the background with a new surface
            if (n == 2) video.pause().stop().restart().start().resume();
            surfaceCreated(surface);
            // A copy of n for the lambda, which needs an effectively final value.
            int count = n;
            waitFor("player " + n + " playing", () -> players.size() == count && players.get(count - 1).isPlaying());
        }
        // The first player was released when the second surface arrived.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        Handler ticks = ReflectionHelpers.getField(video.get(), "handler");
        // Polls for up to 500 × 20 ms = 10 s for a queued seek-bar tick.
        for (int i = 0; i < 500 && !ticks.hasMessages(PlayVideoActivity.SETSEEKBAR); i++) Thread.sleep(20);
        assertTrue("a progress tick is queued", ticks.hasMessages(PlayVideoActivity.SETSEEKBAR));
        video.pause().stop().destroy();
        // Runs the tick after destroy; an exception here means the tick used the released player.
        ShadowLooper.idleMainLooper();   // the queued tick comes after the player is released
    }

    @Test
    public void aVideoThatCannotBeLoadedHidesTheSpinnerAndSaysSo() throws Exception {
        openCourses();
        assertTrue(client.shouldOverrideUrlLoading(view, links(page, "class=play href='([^']*)'").get(0)));
        Intent play = shadowOf(b).getNextStartedActivityForResult().intent;
        // Makes setting this data source throw, so the player cannot load the video.
        ShadowMediaPlayer.addException(DataSource.toDataSource(play.getStringExtra("url").split("#")[0]), new IOException("unreachable"));
        PlayVideoActivity video = open(PlayVideoActivity.class, play);
        SurfaceView surface = video.findViewById(R.id.surfaceView);
        surfaceCreated(surface);
        waitFor("spinner gone", () -> video.findViewById(R.id.pb).getVisibility() == View.GONE);
        // The toast's error text is checked word for word.
        assertEquals("发生错误错误代码为1%-1004", toast());
    }

    @Test
    public void closedBeforeThePlayerIsMadeLeavesNoPlayerBehind() throws Exception {
        openCourses();
        CountDownLatch closed = new CountDownLatch(1);
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        // The listener holds the thread that is making the player, so the screen can close
        // mid-setup.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> {
            players.add(p);
            try {
                closed.await();   // the setup thread is held until the screen is gone
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(client.shouldOverrideUrlLoading(view, links(page, "class=play href='([^']*)'").get(0)));
        ActivityController<PlayVideoActivity> video = Robolectric.buildActivity(PlayVideoActivity.class,
                shadowOf(b).getNextStartedActivityForResult().intent).setup();
        SurfaceView surface = video.get().findViewById(R.id.surfaceView);
        surfaceCreated(surface);
        waitFor("player being made", () -> players.size() == 1);
        // The screen is destroyed while the player is still being made.
        video.pause().stop().destroy();
        closed.countDown();
        // The player finished after the close must still end up released.
        waitFor("late player released", () -> shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.END);
    }

    /** The surface is made, as the system does once the screen shows: each holder callback is told. */
    static void surfaceCreated(SurfaceView surface) {
        // Calls every callback on Robolectric's fake holder, so the activity's setup runs as it
        // would on a device.
        for (SurfaceHolder.Callback c : ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder().getCallbacks())
            c.surfaceCreated(surface.getHolder());
    }

    static String toast() {
        // Reads the text of the latest toast's own view, from its toast_tv TextView; this needs a
        // toast to have been shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString();
    }

    /**
     * Like BrowserTest.arg but for every match, in page order, with &amp; turned back into '&'.
     */
    static List<String> links(String page, String regex) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile(regex).matcher(page);
        while (m.find()) out.add(m.group(1).replace("&amp;", "&"));
        return out;
    }
}
