/*
 * Tests the notice board reached from the workbench: the unread badge, the read count a visit
 * raises, paging by ten through the list footer, falling back to the saved page when the host is
 * unreachable, and the feedback form. Tests seed notices by adding JSON objects to the backend
 * data before the screen opens. They then check the screen, the stored items or toasts.
 */
package me.ele.qichat.ui.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import me.ele.qichat.R;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.ui.channel.ChanCase;
import me.ele.qichat.ui.examine.ListsTest;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest extends ChanCase {

    private static String badge(MainActivity main) {
        TextView hint = tile(main, "通知公告").findViewById(R.id.hint);
        // A hidden hint counts as no badge and reads as an empty string.
        return hint.getVisibility() == View.VISIBLE ? hint.getText().toString() : "";
    }

    private NoticeListActivity noticeList(MainActivity main) {
        NoticeListActivity list = openTile(main, "通知公告", NoticeListActivity.class);
        // Two seeded notices; the title check waits for the rows to be drawn as well as for the
        // data.
        waitFor("notices", () -> list.notices.size() == 2 && texts(list).contains("年度体检安排"));
        return list;
    }

    @Test
    public void openNoticeRaisesReadCountAndWorkbenchBadgeFollows() {
        MainActivity main = workTab("lina");
        // Both seeded notices start unread.
        waitFor("unread badge", () -> badge(main).equals("2"));
        NoticeListActivity list = noticeList(main);
        assertTrue(texts(list).contains("阅读 3"));
        list.mListView.performItemClick(null, 0, 0);
        NoticeDetailActivity detail = follow(list, NoticeDetailActivity.class);
        waitFor("detail page", () -> shadowOf(detail.mWeb).getLastLoadData() != null && shadowOf(detail.mWeb).getLastLoadData().data.contains("元旦放假三天。"));
        // Opening the detail raised the stored read count from 3 to 4.
        assertEquals(4, item("notices", "N1").get("rc").getAsInt());
        // back on the list the row is refetched: read, count 4
        detail.finish();
        // Robolectric does not hand the finished detail's result back on its own, so the test
        // delivers it to the list, which then refetches the row.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
                shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitFor("row refreshed", () -> texts(list).contains("阅读 4"));
        assertEquals("1", list.notices.get(0).getIsread());
        comeBack(main);
        // One of two is read, so the badge drops from 2 to 1.
        waitFor("badge follows", () -> badge(main).equals("1"));
    }

    /** With 13 notices, the footer under the first ten loads the other three and then ends. */
    @Test
    public void footerLoadsTheNextPage() {
        // N3 to N13 add eleven to the two seeded, 13 in all: a page of ten and a page of three.
        for (int i = 3; i <= 13; i++) {
            JsonObject n = new JsonObject();
            n.addProperty("id", "N" + i);
            n.addProperty("title", "通知" + i);
            data().getAsJsonArray("notices").add(n);
        }
        NoticeListActivity list = openTile(workTab("lina"), "通知公告", NoticeListActivity.class);
        waitFor("first page", () -> list.notices.size() == 10 && footer(list).getText().toString().equals("加载更多数据"));
        ((View) footer(list).getParent()).performClick();
        waitFor("second page", () -> list.notices.size() == 13);
        // Index 12, the last, is the last one added, so the pages keep insertion order.
        assertEquals("通知13", list.notices.get(12).getNotice_title());
        assertEquals("没有更多数据啦~", footer(list).getText().toString());
    }

    /** With exactly ten notices the footer's next page is empty: the list stays, with no "no data" view over it. */
    @Test
    public void anEmptyNextPageKeepsTheList() {
        // Eight more make exactly ten, one full page, so the second request returns none.
        for (int i = 3; i <= 10; i++) {
            JsonObject n = new JsonObject();
            n.addProperty("id", "N" + i);
            data().getAsJsonArray("notices").add(n);
        }
        NoticeListActivity list = openTile(workTab("lina"), "通知公告", NoticeListActivity.class);
        waitFor("first page", () -> list.notices.size() == 10 && footer(list).getText().toString().equals("加载更多数据"));
        ((View) footer(list).getParent()).performClick();
        waitFor("empty page", () -> footer(list).getText().toString().equals("没有更多数据啦~"));
        // The exception view stays hidden even though the last page was empty.
        assertFalse(list.findViewById(R.id.exception_view).isShown());
    }

    /** The text of the list's "load more" footer. */
    private static TextView footer(NoticeListActivity list) {
        // The footer row's child 1 holds its text.
        return (TextView) ListsTest.footerRow(list.mListView).getChildAt(1);
    }

    @Test
    public void listFallsBackToSavedPageWhenServerUnreachable() {
        NoticeListActivity first = noticeList(workTab("lina"));
        // The list writes its page to json1.txt; the test waits for that before cutting the server
        // off.
        waitFor("page saved", () -> !NoticeCache.GetJsonCacheFromFile(first, "json1.txt").isEmpty());
        String host = ServerUrls.baseUrl_host;
        // Every request now fails to connect; the finally block restores the host so later tests
        // reach the backend.
        ServerUrls.baseUrl_host = "http://127.0.0.1:1";   // nothing listens there
        try {
            NoticeListActivity offline = open(NoticeListActivity.class, new Intent());
            waitFor("saved notices", () -> texts(offline).contains("元旦放假通知"));
        } finally {
            ServerUrls.baseUrl_host = host;
        }
        // Changing a stored count and then refreshing the first list proves it reads live data
        // again.
        item("notices", "N2").addProperty("rc", 9);
        first.onRefresh();
        waitFor("refreshed", () -> texts(first).contains("阅读 9"));
    }

    @Test
    public void feedbackWithRatingIsStoredAndEmptyOneRefused() {
        MainActivity main = workTab("lina");
        ((RadioGroup) main.findViewById(R.id.rg_maintab)).getChildAt(3).performClick();
        idle();
        main.findViewById(R.id.ll_feedback).performClick();
        FeedbackActivity feedback = follow(main, FeedbackActivity.class);
        feedback.findViewById(R.id.btn_headtext).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        // An empty feedback is refused before sending, so no feedbacks array is stored.
        assertFalse(data().has("feedbacks"));
        ((TextView) feedback.findViewById(R.id.ed_feedback)).setText("很好用");
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(3.5f);
        feedback.findViewById(R.id.btn_headtext).performClick();
        waitFor("sent", () -> feedback.isFinishing());
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertEquals("很好用", data().getAsJsonArray("feedbacks").get(0).getAsJsonObject().get("content").getAsString());
        // A 3.5 rating is stored as the string 4.
        assertEquals("4", data().getAsJsonArray("feedbacks").get(0).getAsJsonObject().get("feed_level").getAsString());
    }
}
