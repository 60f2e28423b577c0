/*
 * Runs the download manager singleton against LocalHttp and checks its callbacks in order. Each
 * test registers an Events recorder as a global listener and starts its requests. It then pumps
 * the main looper through LocalHttp.await until a final event arrives, and unregisters the
 * recorder afterwards.
 */
package me.ele.download;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.ele.net.LocalHttp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Downloader2Test {

    static class Events implements DownloadListener2 {
        /**
         * Synchronized so that whichever thread delivers callbacks can add to the list while
         * await's condition reads it; entries keep arrival order, so tests can check the first and
         * last event.
         */
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        volatile String saved;

        public void onStart(String id) { seen.add("start"); }
        public void onLoadSuccess(String id, String saveDir, String fileName) { saved = new File(saveDir, fileName).getPath(); seen.add("success"); }
        public void onWait(String id) { seen.add("wait"); }
        public void onCancel(String id) { seen.add("cancel"); }
        public void onProgress(String id, int progress, int speed) { seen.add("progress"); }
        public void onLoadFail(String id) { seen.add("fail"); }
    }

    private Events download(String url, String name) throws Exception {
        Downloader2.getInstance().init(RuntimeEnvironment.getApplication());
        Events events = new Events();
        Downloader2.getInstance().registerGlobalListener(events);
        try {
            Downloader2.getInstance().startDownload(new DownloadRequestBuilder().url(url).fileName(name).build());
            // await gives up after about 10 s without throwing, so a download that never ends
            // surfaces as a failed assertion in the caller.
            LocalHttp.await(() -> events.seen.contains("success") || events.seen.contains("fail"));
        } finally {
            // In finally so that a failing wait still leaves the singleton without this recorder.
            Downloader2.getInstance().unregisterGlobalListener(events);
        }
        return events;
    }

    @Test
    public void downloadIsQueuedShowsProgressAndIsSavedUnderItsName() throws Exception {
        Events events = download(LocalHttp.base() + "/file.bin", "named.bin");
        assertEquals("start", events.seen.get(0));
        assertTrue(events.seen.toString(), events.seen.contains("progress"));
        assertEquals("success", events.seen.get(events.seen.size() - 1));
        // The saved name comes from the request's fileName, not from the URL's last segment.
        assertTrue(events.saved, events.saved.endsWith("named.bin"));
        assertArrayEquals(LocalHttp.FILE, Files.readAllBytes(new File(events.saved).toPath()));
    }

    @Test
    public void finishedDownloadWhoseFileStandsIsNotFetchedAgain() throws Exception {
        download(LocalHttp.base() + "/file.bin?again", "again.bin");
        // Same URL and file name as the first call; the distinct query keeps this pair apart from
        // the other tests' downloads.
        Events again = download(LocalHttp.base() + "/file.bin?again", "again.bin");
        // Exactly one event, with no start or progress: the file already on disk is reported done
        // without a new fetch.
        assertEquals(Collections.singletonList("success"), again.seen);
    }

    @Test
    public void missingFileFails() throws Exception {
        // LocalHttp answers this path with 404 and no body.
        Events events = download(LocalHttp.base() + "/missing", "none.bin");
        assertTrue(events.seen.toString(), events.seen.contains("fail"));
    }

    @Test
    public void nextDownloadOfAGroupStartsWhenTheFirstEnds() throws Exception {
        Downloader2.getInstance().init(RuntimeEnvironment.getApplication());
        Events events = new Events();
        Downloader2.getInstance().registerGlobalListener(events);   // no group listener
        try {
            // Both requests share group "course" with a loading count of 1, so one of them must
            // wait while the other runs.
            for (String n : new String[]{"first", "second"})
                Downloader2.getInstance().startDownload(new DownloadRequestBuilder().url(LocalHttp.base() + "/file.bin?" + n)
                        .fileName(n + ".bin").groupId("course").groupLoadingCount(1).build());
            // Waits for both successes, since the second starts only after the first ends.
            LocalHttp.await(() -> Collections.frequency(events.seen, "success") == 2);
        } finally {
            Downloader2.getInstance().unregisterGlobalListener(events);
        }
        assertTrue(events.seen.toString(), events.seen.contains("wait"));
        assertEquals(events.seen.toString(), 2, Collections.frequency(events.seen, "success"));
    }
}
