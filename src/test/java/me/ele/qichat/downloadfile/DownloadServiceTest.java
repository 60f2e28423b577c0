package me.ele.qichat.downloadfile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import me.ele.qichat.Stands;
import me.ele.qichat.core.util.Steps;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> heard = new ArrayList<>();
    private DownloadService service;

    @Before
    public void listen() {
        DownloadConfig.downloadDir = null;   // a new process: the folders are this test's
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(DownloadConfig.DOWNLOAD_ACTION), Context.RECEIVER_NOT_EXPORTED);
    }

    /** Plays the system's part: the start requests the app made reach the one service, in a row. */
    private void deliver() {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) service = Robolectric.buildService(DownloadService.class, i).create().get();
            service.onStartCommand(i, 0, 1);
        }
        ShadowLooper.idleMainLooper();
    }

    private static String url(byte[] content) {
        return Stands.backend.baseUrl() + "/storage/file/get?hash=" + Stands.backend.store().putFile(content);
    }

    /** The states broadcast for the task, in order ("3:50" for loading at 50 %). */
    private List<String> states(String id) {
        List<String> out = new ArrayList<>();
        for (Intent i : heard)
            if (id.equals(i.getStringExtra("id")))
                out.add(i.getIntExtra("state", -1) + (i.hasExtra("progress") ? ":" + i.getIntExtra("progress", -1) : ""));
        return out;
    }

    private String pathOf(String id) {
        for (Intent i : heard) if (id.equals(i.getStringExtra("id")) && i.hasExtra("filePath")) return i.getStringExtra("filePath");
        return null;
    }

    /** A queued file downloads into the download folder, broadcasting its start, progress and end. */
    @Test
    public void queuedFileDownloadsWithProgress() throws Exception {
        byte[] content = new byte[8192];
        Arrays.fill(content, (byte) 'q');
        DownloadService.startDownload(app, "1003", 1, "m1", url(content), "报告.txt");
        deliver();
        Steps.waitFor("done", () -> pathOf("m1") != null);
        List<String> states = states("m1");   // started, loading with rising percentages up to 100, done
        assertEquals("2", states.get(0));
        assertEquals(Arrays.asList("3:100", "4"), states.subList(states.size() - 2, states.size()));
        for (int k = 2; k < states.size() - 1; k++)
            assertTrue(states.toString(), Integer.parseInt(states.get(k).substring(2)) > Integer.parseInt(states.get(k - 1).substring(2)));
        assertTrue(states.toString(), states.size() > 3);
        File file = new File(pathOf("m1"));
        assertEquals("报告.txt", file.getName());
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    /**
     * One at a time, in queue order: later tasks wait, a waiting one can be cancelled, a failed one
     * hands on to the next, and a second file of the same name gets a numbered name.
     */
    @Test
    public void queueRunsOneAtATime() throws Exception {
        DownloadService.startDownload(app, "1003", 1, "a", url("first".getBytes()), "a.txt");
        DownloadService.startDownload(app, "1003", 1, "b", "http://127.0.0.1:1/refused", "b.txt");
        DownloadService.startDownload(app, "1003", 1, "c", url("second".getBytes()), "a.txt");
        DownloadService.startDownload(app, "1003", 1, "d", url("never".getBytes()), "d.txt");
        DownloadService.requestLoadingData(app);
        DownloadService.cancelDownload(app, "d");
        deliver();
        Intent report = null;
        for (Intent i : heard) if (i.hasExtra("loading")) report = i;
        assertEquals("a", report.getStringExtra("loading"));
        assertEquals(Arrays.asList("b", "c", "d"), report.getStringArrayListExtra("wait"));
        Steps.waitFor("c done", () -> pathOf("c") != null);
        assertEquals(Arrays.asList("1", "2", "5"), states("b"));
        assertEquals(Arrays.asList("1", "6"), states("d"));
        assertEquals("first", new String(Files.readAllBytes(new File(pathOf("a")).toPath())));
        assertEquals("a(1).txt", new File(pathOf("c")).getName());
        assertEquals("second", new String(Files.readAllBytes(new File(pathOf("c")).toPath())));
        assertFalse(new File(new File(pathOf("a")).getParent(), "d.txt").exists());
    }

    /** A file whose copy into the download folder fails ends as failed, with no path given. */
    @Test
    public void aCopyThatFailsIsReportedAsFailed() throws Exception {
        String name = "报告".repeat(60) + ".txt";   // 364 bytes: longer than a file name may be
        DownloadService.startDownload(app, "1003", 1, "m2", url("content".getBytes()), name);
        deliver();
        Steps.waitFor("ended", () -> states("m2").contains("4") || states("m2").contains("5"));
        List<String> states = states("m2");
        assertEquals("5", states.get(states.size() - 1));
        assertFalse(states.toString(), states.contains("4"));
        assertNull(pathOf("m2"));
    }
}
