/*
 * Exercises the my-bookings screen: its upcoming and past tabs, cancelling from a row, a cancel
 * the server refuses, and a refresh that races a load-more reply. row searches only the list's
 * laid-out children, while titles renders every adapter row, so the two helpers can see different
 * sets.
 */
package me.ele.qichat.ui.meeting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.webbean.MeetingItem;
import me.ele.qichat.core.api.ChatApi;

@RunWith(RobolectricTestRunner.class)
public class MyBookingsTest extends MeetingCase {

    @Test
    public void listsUpcomingAndPastAndCancels() {
        bookByApi(day, 1, 15, 15, "客户回访");
        OrderListActivity a = myBookings();
        // The new booking is upcoming, while the seeded weekly meeting lies in the past tab.
        assertNotNull(row(a, 0, "客户回访"));
        assertNull(row(a, 1, "客户回访"));
        assertNotNull(row(a, 1, "研发周例会"));
        assertNull(row(a, 0, "研发周例会"));
        row(a, 0, "客户回访").findViewById(R.id.btnDel).performClick();
        assertEquals("您确定要取消该预定吗？", messageShown("取消"));
        dialog().findViewById(R.id.ok_btn).performClick();
        waitFor("row gone", () -> row(a, 0, "客户回访") == null);
        // Cell 6 is 0 * 12 + 15 - 9, the first room's 15:00, selectable again once cancelled.
        OrderActivity order = order();
        tap(order, 6);
        assertEquals("15:00-15:59", text(order, R.id.meeting_time_tv).trim());
    }

    @Test
    public void cancellingABookingGoneElsewhereFailsAndKeepsTheRow() {
        bookByApi(day, 1, 17, 17, "临时沟通");
        OrderListActivity a = myBookings();
        View del = row(a, 0, "临时沟通").findViewById(R.id.btnDel);
        // Cancelling by the row's own id first leaves the screen's cancel nothing to remove.
        call(cb -> ChatApi.postCancelmeeting(((MeetingItem) del.getTag()).id, cb));
        del.performClick();
        dialog().findViewById(R.id.ok_btn).performClick();
        waitFor("refusal", () -> "取消失败".equals(toast()));
        assertNotNull(row(a, 0, "临时沟通"));
    }

    @Test
    public void refreshWhileMoreIsLoadingShowsTheFirstPageOnce() throws Exception {
        String later = LocalDate.parse(day).plusDays(7).toString();
        // Eleven one-hour bookings, 9:00 to 19:00, on a day a week out.
        for (int h = 9; h <= 19; h++) bookByApi(later, 2, h, h, "周会" + h);   // more than a page of 10
        MeetingListFragment upcoming = myBookings().pages[0];
        List<String> firstPage = titles(upcoming);
        assertEquals(10, firstPage.size());
        ListView list = upcoming.listView;
        // Holding the backend store's lock stalls the load-more request on the backend's thread.
        // The wait ends once that thread is seen blocked, and leaving the block lets its reply go
        // on.
        synchronized (Stands.backend.store()) {
            ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick(); // 点击加载更多
            waitFor("more under way", () -> Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(t -> t.getName().equals("backend-stand-in") && t.getState() == Thread.State.BLOCKED));
        }
        // Waits up to 500 * 20 ms = 10 s until the reply has been posted to the main looper but
        // not yet run.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(20);   // its reply waits on the main thread
        upcoming.refreshLayout.setRefreshing(true);   // pulled down before it is read
        // The refresh starts while the page-two reply still waits; the first page must come back
        // alone, with page two neither appended nor doubled.
        upcoming.onRefresh();
        waitFor("refreshed", () -> !upcoming.refreshLayout.isRefreshing() && titles(upcoming).size() >= 10);
        assertEquals(firstPage, titles(upcoming));
    }

    private static List<String> titles(MeetingListFragment f) {
        List<String> out = new ArrayList<>();
        // Each row is built fresh with no convert view, so rows off screen are read too.
        for (int i = 0; i < f.adapter.getCount(); i++) out.add(text(f.adapter.getView(i, null, f.listView), R.id.tv_title));
        return out;
    }

    /** My bookings, started by intent (nothing in the app starts it), once both lists arrived. */
    static OrderListActivity myBookings() {
        OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)).setup().get();
        // Both tabs load separately; the screen counts as ready only when neither refresh layout
        // is missing or spinning.
        waitFor("lists", () -> a.pages[0].refreshLayout != null && a.pages[1].refreshLayout != null
                && !a.pages[0].refreshLayout.isRefreshing() && !a.pages[1].refreshLayout.isRefreshing());
        return a;
    }

    /** The shown row of the tab (0 upcoming, 1 past) with the title, or null. */
    static View row(OrderListActivity a, int tab, String title) {
        ViewGroup list = a.pages[tab].listView;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a title view are skipped, and rows not laid out are never seen.
            View t = list.getChildAt(i).findViewById(R.id.tv_title);
            if (t != null && text(list.getChildAt(i), R.id.tv_title).equals(title)) return list.getChildAt(i);
        }
        return null;
    }
}
