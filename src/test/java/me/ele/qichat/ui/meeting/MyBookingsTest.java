package me.ele.qichat.ui.meeting;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.ele.qichat.R;
import me.ele.qichat.app.webbean.MeetingItem;
import me.ele.qichat.core.api.ChatApi;

@RunWith(RobolectricTestRunner.class)
public class MyBookingsTest extends MeetingCase {

    @Test
    public void listsUpcomingAndPastAndCancels() {
        bookByApi(day, 1, 15, 15, "客户回访");
        OrderListActivity a = myBookings();
        assertNotNull(row(a, 0, "客户回访"));
        assertNull(row(a, 1, "客户回访"));
        assertNotNull(row(a, 1, "研发周例会"));
        assertNull(row(a, 0, "研发周例会"));
        row(a, 0, "客户回访").findViewById(R.id.btnDel).performClick();
        assertEquals("您确定要取消该预定吗？", messageShown("取消"));
        dialog().findViewById(R.id.ok_btn).performClick();
        waitFor("row gone", () -> row(a, 0, "客户回访") == null);
        OrderActivity order = order();
        tap(order, 6);
        assertEquals("15:00-15:59", text(order, R.id.meeting_time_tv).trim());
    }

    @Test
    public void cancellingABookingGoneElsewhereFailsAndKeepsTheRow() {
        bookByApi(day, 1, 17, 17, "临时沟通");
        OrderListActivity a = myBookings();
        View del = row(a, 0, "临时沟通").findViewById(R.id.btnDel);
        call(cb -> ChatApi.postCancelmeeting(((MeetingItem) del.getTag()).id, cb));
        del.performClick();
        dialog().findViewById(R.id.ok_btn).performClick();
        waitFor("refusal", () -> "取消失败".equals(toast()));
        assertNotNull(row(a, 0, "临时沟通"));
    }

    /** My bookings, started by intent (nothing in the app starts it), once both lists arrived. */
    static OrderListActivity myBookings() {
        OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)).setup().get();
        waitFor("lists", () -> a.pages[0].refreshLayout != null && a.pages[1].refreshLayout != null
                && !a.pages[0].refreshLayout.isRefreshing() && !a.pages[1].refreshLayout.isRefreshing());
        return a;
    }

    /** The shown row of the tab (0 upcoming, 1 past) with the title, or null. */
    static View row(OrderListActivity a, int tab, String title) {
        ViewGroup list = a.pages[tab].listView;
        for (int i = 0; i < list.getChildCount(); i++) {
            View t = list.getChildAt(i).findViewById(R.id.tv_title);
            if (t != null && text(list.getChildAt(i), R.id.tv_title).equals(title)) return list.getChildAt(i);
        }
        return null;
    }
}
