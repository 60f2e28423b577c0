/*
 * Drives the work tab end to end against the backend: each UI test logs in as "lina" through the
 * Work helpers, opens the work tab and then checks tile order, badges, the banner and what each
 * tile starts. benchRules skips the UI and writes the "work_bench" cache file by hand, then reads
 * it back through a fresh WorkBenchManager. Started screens are checked through the intents that
 * Robolectric records. The tests never launch those screens, except MoreConfigActivity, which is
 * built from its intent so that its own tiles can be clicked.
 */
package me.ele.qichat.work;

import static me.ele.qichat.work.Work.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import com.support.util.PrefsUtils;

import me.ele.qichat.R;
import me.ele.qichat.app.App;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.app.work.model.WorkItem;
import me.ele.qichat.app.work.workbench.WorkBenchManager;
import me.ele.qichat.app.work.view.ImagePageFragment;
import me.ele.qichat.app.work.view.MoreConfigActivity;
import me.ele.qichat.app.work.view.TabWorkFragment;
import me.ele.qichat.app.work.workbench2.WorkPresenter;
import me.ele.qichat.signin.activity.SignInActivity;
import me.ele.qichat.ui.browser.WebBrowserActivity;
import me.ele.qichat.ui.channel.ChannelMainListActivity;
import me.ele.qichat.ui.examine.ExamineActivity;
import me.ele.qichat.ui.mail.MailListActivity;
import me.ele.qichat.ui.meeting.OrderActivity;
import me.ele.qichat.ui.notice.NoticeListActivity;

@RunWith(RobolectricTestRunner.class)
public class WorkbenchTest {

    @Test
    public void showsTilesBannerAndBadges() throws Exception {
        MainActivity main = workTab("lina");
        assertEquals(Arrays.asList("签到", "移动审批", "会议室预订", "邮箱", "服务号", "通知公告", "应用中心", "更多"), tiles(main));
        // Counts arrive asynchronously, so the test waits for the approval badge; the badges below
        // are asserted without waiting, so they must be filled by then too.
        waitFor("badges", () -> badge(tile(main, "移动审批")).equals("2"));
        assertEquals("2", badge(tile(main, "通知公告")));   // two unread notices
        assertEquals("2", badge(tile(main, "应用中心")));   // the tss count of 1002
        assertEquals("", badge(tile(main, "邮箱")));
        // the "more" tile carries a dot: 视频课程 there is new
        assertEquals(View.VISIBLE, tile(main, "更多").findViewById(R.id.more_hint).getVisibility());

        TabWorkFragment tab = fragment(main);
        waitFor("banner", () -> main.findViewById(R.id.circle_view).getVisibility() == View.VISIBLE);
        // The regex keeps the first string of the answer's "data" array; a banner page counts as
        // shown when its "url" argument ends with that string.
        String hash = fetch("/appservice/app/scrollimage?token=" + token()).replaceAll(".*\"data\":\\[\"([^\"]+)\".*", "$1");
        boolean shown = false;
        // With |= a single matching ImagePageFragment is enough.
        for (Fragment f : tab.getChildFragmentManager().getFragments())
            if (f instanceof ImagePageFragment) shown |= f.getArguments().getString("url").endsWith(hash);
        assertTrue("banner picture from the server", shown);

        // counts as the tile shows them: at most 99, nothing for none or an error (-1); first the
        // tab's own count loads (one as its view is made, one on resume) have all answered
        ThreadPoolExecutor loads = ReflectionHelpers.getStaticField(WorkPresenter.class, "cachedExecutor");
        // The presenter's static executor runs the count loads; once nothing is active or queued,
        // no late server answer can overwrite the manual counts set below.
        waitFor("the count loads", () -> loads.getActiveCount() == 0 && loads.getQueue().isEmpty());
        // Runs whatever those loads posted back to the main thread, so their results land before
        // updateCount.
        ShadowLooper.idleMainLooper();
        // As the asserts show, the first value feeds the "移动审批" tile (150 is shown as "99") and
        // the second feeds "通知公告" (-1 hides the badge).
        tab.updateCount(150, -1, 0);
        waitFor("clamped", () -> badge(tile(main, "移动审批")).equals("99"));
        assertEquals("", badge(tile(main, "通知公告")));
    }

    /** The saved workbench as the tab reads it: known tags only, rows of four, the 304 answer. */
    @Test
    public void benchRules() throws Exception {
        // The JSON uses bare keys and single quotes, so WorkBenchManager's parser has to accept
        // that form for this test to pass.
        File f = new File(App.context.getFilesDir(), "work_bench");
        Files.write(f.toPath(), ("{code:0,hash:'h1',data:{work:[{tag:'sign',displayName:'签到'},{tag:'weather'},"
                + "{tag:'approve_h5',newStatus:1,navbar:1,deletable:1}],more:[{tag:'didi'}]}}").getBytes());
        HashMap<String, List<WorkItem>> bench = new WorkBenchManager().getCache();
        // "weather" is dropped, "more_setting" is appended, and the row is padded with "NO" to
        // four: sign, approve_h5 and more_setting make 3, so one filler is added.
        assertEquals("sign,approve_h5,more_setting,NO", tags(bench.get("work")));
        // A single "didi" tile needs three fillers to fill a row of four.
        assertEquals("didi,NO,NO,NO", tags(bench.get("more")));
        // Index 1 is approve_h5, because "weather" was left out.
        WorkItem approve = bench.get("work").get(1);
        // A flag of 1 turns on isNew, isNavBar and isDeletable; "sign" has no deletable key, so it
        // is not deletable.
        assertTrue(approve.isNew() && approve.isNavBar() && approve.isDeletable() && !bench.get("work").get(0).isDeletable());
        // Reading the cache stores its hash under the preference key "work_bench".
        assertEquals("h1", PrefsUtils.get(App.context, "work_bench", ""));
        Files.write(f.toPath(), "{code:304,hash:'h2'}".getBytes());
        // A 304 answer means nothing changed: getCache gives null, yet the hash in the file still
        // replaces the stored one.
        assertNull(new WorkBenchManager().getCache());
        assertEquals("h2", PrefsUtils.get(App.context, "work_bench", ""));
    }

    static String tags(List<WorkItem> items) {
        StringBuilder b = new StringBuilder();
        // The separator goes only between tags, so an empty list gives "".
        for (WorkItem i : items) b.append(b.length() > 0 ? "," : "").append(i.getUniqueTag());
        return b.toString();
    }

    @Test
    public void tilesOpenTheirScreens() {
        MainActivity main = workTab("lina");
        Object[][] expect = {
                {"签到", SignInActivity.class}, {"会议室预订", OrderActivity.class}, {"邮箱", MailListActivity.class},
                {"服务号", ChannelMainListActivity.class}, {"通知公告", NoticeListActivity.class}};
        for (Object[] e : expect) {
            // Robolectric's getNextStartedActivity takes each started intent off its queue, so
            // every click is checked against its own intent.
            tile(main, (String) e[0]).performClick();
            assertNotNull(e[0] + " opens " + e[1], next(main, (Class<?>) e[1]));
        }
        tile(main, "移动审批").performClick();
        Intent approve = next(main, WebBrowserActivity.class);
        // A default of -1 makes a missing extra fail the comparison.
        assertEquals(WebBrowserActivity.FROM_APPROVE, approve.getIntExtra(WebBrowserActivity.EXTRA_ENTER_FROM, -1));
        assertTrue(approve.getStringExtra(WebBrowserActivity.EXTRA_URL).endsWith("/im/html/approval/#/"));
        tile(main, "应用中心").performClick();
        assertEquals(WebBrowserActivity.FROM_EXAMINE, next(main, WebBrowserActivity.class).getIntExtra(WebBrowserActivity.EXTRA_ENTER_FROM, -1));

        tile(main, "更多").performClick();
        // Builds the activity from the intent that the "更多" tile started; its tiles load
        // asynchronously, hence the wait.
        MoreConfigActivity more = open(MoreConfigActivity.class, next(main, MoreConfigActivity.class));
        waitFor("more tiles", () -> tile(more, "视频课程") != null);
        tile(more, "视频课程").performClick();
        Intent course = next(more, WebBrowserActivity.class);
        assertEquals(WebBrowserActivity.FROM_URL_WITH_TOKEN, course.getIntExtra(WebBrowserActivity.EXTRA_ENTER_FROM, -1));
        assertTrue(course.getStringExtra(WebBrowserActivity.EXTRA_URL).endsWith("/appservice/h5/course.html"));
        tile(more, "审批").performClick();
        assertNotNull(next(more, ExamineActivity.class));
        tile(more, "滴滴出行").performClick();
        // This tile starts no activity; the test expects only a toast.
        assertEquals("打车服务暂不可用", ShadowToast.getTextOfLatestToast());
    }

    static TabWorkFragment fragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof TabWorkFragment) return (TabWorkFragment) f;
        // Fails with a named error when MainActivity holds no TabWorkFragment.
        throw new AssertionError("no work tab");
    }

    static String token() {
        // The token that login saved, or "" when none was saved.
        return (String) PrefsUtils.get(App.context, "QiChat_Token", "");
    }
}
