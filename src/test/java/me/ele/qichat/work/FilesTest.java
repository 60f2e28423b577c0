package me.ele.qichat.work;

import static me.ele.qichat.work.Work.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.ui.browser.JsBridge;
import me.ele.qichat.ui.browser.WebBrowserActivity;
import me.ele.qichat.ui.fileexplorer.FileDowloadService;
import me.ele.qichat.ui.fileexplorer.FileExplorerActivity;
import me.ele.qichat.ui.fileexplorer.FileManager;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    /** The download folder is looked up once per process; each test runs a new app with its own files. */
    @Before
    public void newApp() throws Exception {
        java.lang.reflect.Field f = FileManager.class.getDeclaredField("yunPanPath");
        f.setAccessible(true);
        f.set(null, "");
        // An earlier test's task may hold the process-wide serial AsyncTask queue for ever (mail's
        // SetHtmlTask waits for an editor page that never loads here): the file scans get a queue
        // of their own.
        java.lang.reflect.Constructor<?> serial = Class.forName("android.os.AsyncTask$SerialExecutor").getDeclaredConstructor();
        serial.setAccessible(true);
        java.lang.reflect.Method set = android.os.AsyncTask.class.getDeclaredMethod("setDefaultExecutor", java.util.concurrent.Executor.class);
        set.invoke(null, serial.newInstance());
    }

    @Test
    public void downloadFromThePageThenBrowseOpenAndDelete() throws Exception {
        MainActivity main = workTab("lina");
        tile(main, "应用中心").performClick();
        WebBrowserActivity b = open(WebBrowserActivity.class, next(main, WebBrowserActivity.class));
        WebView view = b.findViewById(R.id.mywebview);
        waitFor("page", () -> shadowOf(view).getLastLoadedUrl() != null);
        String page = fetch(shadowOf(view).getLastLoadedUrl());
        JsBridge app = (JsBridge) shadowOf(view).getJavascriptInterface("App");

        // the page's download links: App.downloadFile(url, name); the service fetches each with a notification
        List<String> names = new ArrayList<>();
        ServiceController<FileDowloadService> service = null;   // one running service takes every start
        for (String call : CourseTest.links(page, "App\\.downloadFile\\(([^)]*)\\)")) {
            String[] a = call.replace("'", "").split(",");
            app.downloadFile(a[0], a[1]);
            names.add(java.net.URLDecoder.decode(a[1], "UTF-8"));
            assertEquals(names.get(names.size() - 1) + " 已添加入下载队列", ShadowToast.getTextOfLatestToast());
            Intent start;   // (the app's own services were started before)
            do start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            while (start != null && !FileDowloadService.class.getName().equals(start.getComponent().getClassName()));
            assertNotNull(start);
            if (service == null) service = Robolectric.buildService(FileDowloadService.class, start).create();
            service.withIntent(start).startCommand(0, names.size());
        }
        assertEquals(List.of("员工手册.txt", "活动海报.png"), names);
        File dir = new File(FileManager.getInstances().getYunPanPath(b));
        File doc = new File(dir, "员工手册.txt");
        waitFor("downloads", () -> doc.length() > 0 && new File(dir, "活动海报.png").length() > 0
                && done(2));
        assertEquals("骑聊科技员工手册（示例文档）", new String(Files.readAllBytes(doc.toPath()), "UTF-8"));

        // browse: the page opens the file explorer; documents and pictures are listed
        app.explorerFile();
        FileExplorerActivity files = open(FileExplorerActivity.class, next(b, FileExplorerActivity.class));
        waitFor("documents", () -> visible(files, ListView.class) != null && ((ListView) visible(files, ListView.class)).getAdapter().getCount() == 1);
        ListView docs = (ListView) visible(files, ListView.class);
        files.findViewById(R.id.fileexplorer_txt_picture).performClick();
        waitFor("pictures", () -> visible(files, GridView.class) != null && ((GridView) visible(files, GridView.class)).getAdapter().getCount() == 1);
        Thread.sleep(310);   // the tab bar drops taps within 300 ms of the last
        files.findViewById(R.id.fileexplorer_txt_doc).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // open one: a viewer is asked for the file, which it may read (Android 7 and later refuse a file Uri)
        StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        try {
            docs.performItemClick(row(docs, 0), 0, 0);
        } finally {
            StrictMode.setVmPolicy(policy);
        }
        Intent viewer = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (java.io.InputStream in = files.getContentResolver().openInputStream(viewer.getData())) {
            assertEquals("骑聊科技员工手册（示例文档）", new String(in.readAllBytes(), "UTF-8"));
        }

        // select by a long press, delete: the file goes, the list is empty
        docs.getOnItemLongClickListener().onItemLongClick(docs, row(docs, 0), 0, 0);
        assertTrue(shows(files, "选择1项"));
        Thread.sleep(310);
        files.findViewById(R.id.fileexplorer_bottom_delete).performClick();
        waitFor("deleted", () -> !doc.exists() && docs.getAdapter().getCount() == 0);
        assertTrue(new File(dir, "活动海报.png").exists());
    }

    /** n download notifications report completion. */
    static boolean done(int n) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        int count = 0;
        for (Notification x : shadowOf(nm).getAllNotifications())
            if ("下载完成".equals(String.valueOf(x.extras.getCharSequence(Notification.EXTRA_TEXT)))) count++;
        return count == n;
    }

    static View visible(android.app.Activity a, Class<? extends AbsListView> cls) {
        for (View v : views(a.getWindow().getDecorView()))
            if (cls.isInstance(v) && v.isShown()) return v;
        return null;
    }

    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static boolean shows(android.app.Activity a, String text) {
        return texts(a).contains(text);
    }
}
