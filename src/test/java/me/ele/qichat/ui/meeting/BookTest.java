/*
 * Covers the booking screen from the user's side: reading the grid, picking free cells, the form's
 * checks, a booking lost to a request made first through the API, and the screens that the header
 * and tips links open. Each test opens the screen through the shared order helper, taps cells by
 * slot number and reads toasts and dialogs as the app shows them.
 */
package me.ele.qichat.ui.meeting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.ui.browser.WebBrowserActivity;

@RunWith(RobolectricTestRunner.class)
public class BookTest extends MeetingCase {

    @Test
    public void seesSlotsAndBooksAFreeOne() {
        OrderActivity a = order();
        // The date label drops the year: day.substring(5) turns yyyy-MM-dd into MM-dd.
        assertEquals(day.substring(5), text(a, R.id.choose_date_tv));
        ViewGroup rooms = a.findViewById(R.id.llRooms);
        // Child 0 of the room column is skipped; the three room names sit at 1 to 3.
        assertEquals("长江厅 黄河厅 西湖厅", ((TextView) rooms.getChildAt(1)).getText() + " "
                + ((TextView) rooms.getChildAt(2)).getText() + " " + ((TextView) rooms.getChildAt(3)).getText());
        // 黄河厅 10:00 is taken by the seeded booking: a tap shows who holds it
        tap(a, 13);
        messageShown("会议主题：需求评审");
        assertEquals("会议室被占用", text(dialog(), R.id.tv_title));
        dialog().dismiss();
        // 长江厅 9:00 and 10:00 are free: they are selected
        tap(a, 0);
        tap(a, 1);
        assertEquals("长江厅", text(a, R.id.room_name_tv));
        assertEquals("9:00-10:59", text(a, R.id.meeting_time_tv).trim());
        // The form checks the title before the head count, so each click reports one missing
        // field.
        click(a, R.id.btn_order);
        assertEquals("会议主题未填", toast());
        ((EditText) a.findViewById(R.id.et_title)).setText("季度规划会");
        click(a, R.id.btn_order);
        assertEquals("请选择人数", toast());
        bookSelected(a, "季度规划会");
        waitFor("booked", () -> "预定成功".equals(toast()));
        assertEquals(WebBrowserActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        waitLoaded(a);
        tap(a, 1);
        // Two one-hour cells book 09:00 to 11:00; tapping the now-taken cell shows the meeting
        // instead of selecting it.
        assertTrue(messageShown("季度规划会").contains("会议时间：" + day + " 09:00~11:00"));
    }

    @Test
    public void bookingATakenSlotIsRefused() {
        OrderActivity a = order();
        // Cell 24 is 2 * 12 + 9 - 9, the third room at 9:00, which room id 3 books through the API
        // right after it is selected.
        tap(a, 24);
        assertTrue(bookByApi(day, 3, 9, 9, "抢先").contains("\"code\":0"));
        bookSelected(a, "晚到一步");
        waitFor("refusal", () -> "该时段已被预订，请选择其他时段".equals(toast()));
        waitLoaded(a);
        tap(a, 24);
        messageShown("会议主题：抢先");
    }

    @Test
    public void bookingInformationShowsMyMeetings() throws Exception {
        bookByApi(day, 3, 13, 13, "周会预演");
        OrderActivity a = order();
        click(a, R.id.btn_headtext);
        Intent next = shadowOf(a).getNextStartedActivity();
        WebBrowserActivity web = Robolectric.buildActivity(WebBrowserActivity.class, next).setup().get();
        WebView view = find(web.getWindow().getDecorView(), WebView.class);
        waitFor("page", () -> shadowOf(view).getLastLoadedUrl() != null);
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Stands.backend.baseUrl() + "/appservice/meetingroom/getmeetingroom.html"));
        try (java.util.Scanner s = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            // The page is fetched over plain HTTP and read whole, since the \A delimiter makes the
            // stream a single token.
            assertTrue(s.next().contains(day + " 13:00~14:00 西湖厅 周会预演"));
        }
    }

    @Test
    public void rulesOpenFromTheBookingScreen() {
        OrderActivity a = order();
        click(a, R.id.tvTips);
        Intent next = shadowOf(a).getNextStartedActivity();
        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class, next).setup().get();
        assertEquals("预定规则", text(tips, R.id.tv_headtitle));
    }
}
