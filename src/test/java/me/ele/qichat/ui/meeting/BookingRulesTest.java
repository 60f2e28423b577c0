/*
 * Checks the grid's selection rules, the title length limit, a booking on a room's late hours,
 * switching days, and a load failure with retry. Cells follow slot = room index * 12 + hour - 9,
 * so each room spans 12 hourly cells starting at 9:00.
 */
package me.ele.qichat.ui.meeting;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import com.support.IdResources;

import com.support.widget.WheelView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.ele.qichat.R;
import me.ele.qichat.Stands;

@RunWith(RobolectricTestRunner.class)
public class BookingRulesTest extends MeetingCase {

    @Test
    public void selectionStaysInOneRoomWithinFreeHoursAndFourHoursAtMost() {
        OrderActivity a = order();
        tap(a, 12);
        assertEquals("9:00-9:59", text(a, R.id.meeting_time_tv).trim());
        // 黄河厅 10:00 is taken: a range over it starts again at the tapped hour
        tap(a, 14);
        assertEquals("11:00-11:59", text(a, R.id.meeting_time_tv).trim());
        // Cell 18 is 15:00: 11:00 to 15:59 would be five hours, so the toast shows and the range
        // stops at 14:59.
        tap(a, 18);
        assertEquals("每次会议时长不得超过4小时", toast());
        assertEquals("11:00-14:59", text(a, R.id.meeting_time_tv).trim());
        // Cell 26 is the third room at 11:00; a cell in another room replaces the selection rather
        // than extending it.
        tap(a, 26);
        assertEquals("西湖厅", text(a, R.id.room_name_tv));
        assertEquals("11:00-11:59", text(a, R.id.meeting_time_tv).trim());
        // Tapping the only selected cell again clears both the time and the room.
        tap(a, 26);
        assertEquals("", text(a, R.id.meeting_time_tv));
        assertEquals("", text(a, R.id.room_name_tv));
        ((EditText) a.findViewById(R.id.et_title)).setText("一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("最大字数为20哦", toast());
        assertEquals("", text(a, R.id.et_title));
        ((EditText) a.findViewById(R.id.et_title)).setText("一二三四五六七八九十一二三四五六七八九十");
        assertEquals(20, text(a, R.id.et_title).length());
    }

    @Test
    public void anEveningBookingLeavesTheNextRoomsMorningFree() {
        // For room id 1 at 21:00, 21 - 9 = 12 is past that room's last cell (11); the test checks
        // that cell 12, the next room's 9:00, stays free.
        bookByApi(day, 1, 21, 21, "晚间复盘");
        OrderActivity a = order();
        tap(a, 12);
        assertEquals("黄河厅", text(a, R.id.room_name_tv));
        assertEquals("9:00-9:59", text(a, R.id.meeting_time_tv).trim());
    }

    @Test
    public void anotherDayShowsItsOwnBookingsAndDropsTheSelection() throws Exception {
        // Two days ahead: 2 * 86,400,000 ms added to the parsed day.
        long day3 = new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime() + 2 * 86400000L;
        bookByApi(new SimpleDateFormat("yyyy-MM-dd").format(new Date(day3)), 3, 10, 10, "后天评审");
        OrderActivity a = order();
        tap(a, 25);
        assertEquals("10:00-10:59", text(a, R.id.meeting_time_tv).trim());
        click(a, R.id.choose_date_tv);
        ((WheelView) dialog().findViewById(R.id.wheelview)).setSeletion(2);
        dialog().findViewById(R.id.ok_tv).performClick();
        waitLoaded(a);
        assertEquals(new SimpleDateFormat("MM-dd").format(new Date(day3)), text(a, R.id.choose_date_tv));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(day3)), text(a, R.id.meeting_day_tv));
        ((EditText) a.findViewById(R.id.et_title)).setText("部门例会");
        click(a, R.id.choose_num_tv);
        dialog().findViewById(R.id.ok_tv).performClick();
        click(a, R.id.btn_order);
        // Changing the day dropped the selected cell, so with title and count filled the time
        // check fails.
        assertEquals("请选择会议时间", toast());
        tap(a, 25);
        assertTrue(messageShown("后天评审").contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date(day3)) + " 10:00~11:00"));
    }

    @Test
    public void aFailedLoadOffersARetry() {
        long now = Stands.backend.store().now();
        // Three hours on the backend's clock make the load fail; the clock is set back before the
        // retry.
        Stands.backend.store().setTime(now + 3 * 3600 * 1000L);
        OrderActivity a = open();
        View retry = a.findViewById(IdResources.exceptionLayout);
        waitFor("failure", retry::isShown);
        assertEquals("数据加载失败，点击重试", text(a, IdResources.excetion_hint));
        Stands.backend.store().setTime(now);
        retry.performClick();
        waitLoaded(a);
        assertEquals(day.substring(5), text(a, R.id.choose_date_tv));
    }
}
