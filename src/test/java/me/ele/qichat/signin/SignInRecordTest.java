/*
 * Checks the sign-in record screen against sign-ins that seed writes straight into the backend
 * store's signs list. records() opens the sign-in screen and follows its header-image click to the
 * record screen. The helpers then read three views: the month grid (marks, cellOf), the record
 * list (rows) and the member drawer (texts). The screen loads asynchronously, so each check first
 * lets the main looper run with idle or waitFor.
 */
package me.ele.qichat.signin;

import static me.ele.qichat.signin.SignTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import me.ele.qichat.Stands;
import me.ele.qichat.R;
import me.ele.qichat.signin.activity.SignInActivity;
import me.ele.qichat.signin.activity.SignInRecordActivity;
import me.ele.qichat.signin.calendar.CalendarFragment;

@RunWith(RobolectricTestRunner.class)
public class SignInRecordTest {

    /** A sign-in of the user at the given day of this month and time, put straight into the stand-in. */
    static void seed(String uid, int day, int hour, int minute, double lat, double lon, String address) {
        // The Calendar is in the default zone and only day, hour and minute change, so every seed
        // lands in the shown month. Zeroing the seconds gives the "18:30:00" checked later.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        JsonObject s = new JsonObject();
        s.addProperty("uid", uid);
        s.addProperty("date", c.getTimeInMillis());
        s.addProperty("address", address);
        s.addProperty("type", "0");
        s.addProperty("lon", String.valueOf(lon));
        s.addProperty("lan", String.valueOf(lat));
        // Holding the store's monitor keeps this add from interleaving with other code that
        // synchronizes on the same store.
        synchronized (Stands.backend.store()) {
            Stands.backend.store().signs.add(s);
        }
    }

    /** The record screen as the sign-in screen's calendar icon opens it. */
    static SignInRecordActivity records() {
        SignInActivity sign = openSignIn();
        // The click only records a started Intent under Robolectric, so the record screen is built
        // from that Intent.
        sign.findViewById(R.id.iv_headimg).performClick();
        return Robolectric.buildActivity(SignInRecordActivity.class, shadowOf(sign).getNextStartedActivity()).setup().get();
    }

    static void idle(int ms) {
        // This advances the paused main looper's clock by ms, running the tasks posted to come due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The shown month's grid of the record screen. */
    static GridView grid(SignInRecordActivity a) {
        // The fragment manager can hold calendars of other months. The month argument is 1-based
        // while Calendar.MONTH is 0-based, so in June MONTH is 5 and the argument is 6.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof CalendarFragment && f.getView() != null
                    && f.getArguments().getInt("month") == Calendar.getInstance().get(Calendar.MONTH) + 1)
                return find(f.getView(), GridView.class);
        throw new AssertionError("no calendar of this month");
    }

    /** "day:count" of the cells that show a count. */
    static List<String> marks(GridView g) {
        List<String> out = new ArrayList<>();
        // The first 42 cells are read in grid order, and a cell counts only when its count view is
        // visible, giving entries such as "15:2".
        for (int i = 0; i < 42; i++) {
            View cell = g.getAdapter().getView(i, null, g);
            TextView count = cell.findViewById(R.id.tv_sign_in_count);
            if (count.getVisibility() == View.VISIBLE)
                out.add(((TextView) cell.findViewById(R.id.tv_date)).getText() + ":" + count.getText());
        }
        return out;
    }

    /** The cell of the day of this month: counted from the grid's first "1". */
    static int cellOf(GridView g, int day) {
        // Leading cells show other days, so the scan finds the first "1" and counts from it. For
        // example, if "1" is in cell 3, day 15 is cell 17.
        int first = 0;
        while (!((TextView) g.getAdapter().getView(first, null, g).findViewById(R.id.tv_date)).getText().toString().equals("1"))
            first++;
        return first + day - 1;
    }

    /** The texts of the record list rows (time and place). */
    static List<String> rows(SignInRecordActivity a) {
        ListView list = a.findViewById(R.id.listView);
        ListAdapter ad = list.getAdapter();
        List<String> out = new ArrayList<>();
        // getAdapter includes header views, so the scan starts after them. Rows without a location
        // view are skipped.
        for (int i = list.getHeaderViewsCount(); i < ad.getCount(); i++) {
            View row = ad.getView(i, null, list);
            TextView place = row.findViewById(R.id.sign_location);
            if (place != null) out.add(((TextView) row.findViewById(R.id.sign_time)).getText() + " " + place.getText());
        }
        return out;
    }

    @Test
    public void calendarListMapAndMembers() {
        login("lina");
        // other is 1, or 2 when today is the 1st, so it always differs from today and stays in
        // this month.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH), other = today == 1 ? 2 : 1;
        // These two records are two minutes and about a metre apart, so the map shows them under
        // one marker.
        seed(idOf("lina"), today, 9, 0, 31.23260, 121.38700, "上海市普陀区金沙江路1518弄近铁城市广场");
        seed(idOf("lina"), today, 9, 2, 31.23261, 121.38701, "上海市普陀区金沙江路1518弄近铁城市广场");
        seed(idOf("lina"), other, 18, 30, 31.23040, 121.47370, "上海市黄浦区人民大道200号人民广场");
        // Another user's sign-in must stay out of lina's marks and appear only once that member is
        // picked.
        seed(idOf("wangfang"), other, 8, 45, 30.24660, 120.15060, "浙江省杭州市西湖区龙井路1号杭州西湖");

        SignInRecordActivity a = records();
        idle(600);
        waitFor("the month's marks", () -> !marks(grid(a)).isEmpty());
        List<String> expected = new ArrayList<>();
        // marks lists the smaller day first. With today 15 the list is ["1:1","15:2"]; with today
        // 1 it is ["1:2","2:1"].
        expected.add(Math.min(today, other) + ":" + (today < other ? 2 : 1));
        expected.add(Math.max(today, other) + ":" + (today < other ? 1 : 2));
        assertEquals(expected, marks(grid(a)));
        assertEquals(2, rows(a).size());     // today is picked at the start

        GridView g = grid(a);
        int cell = cellOf(g, other);
        // Clicking the cell's position selects that day, and the list then shows only its record.
        g.performItemClick(g.getAdapter().getView(cell, null, g), cell, 0);
        assertEquals(1, rows(a).size());
        assertTrue(rows(a).get(0), rows(a).get(0).endsWith("18:30:00 上海市黄浦区人民大道200号人民广场"));

        // today's map: the two records a few metres apart share one marker
        cell = cellOf(g, today);
        g.performItemClick(g.getAdapter().getView(cell, null, g), cell, 0);
        // The tv_date click toggles between the list and the map; the second click brings the list
        // back.
        a.findViewById(R.id.tv_date).performClick();
        waitFor("the map", () -> ((TextView) a.findViewById(R.id.sign_map_times)).getText().toString().equals("签到2次"));
        List<Marker> markers = ((MapView) a.findViewById(R.id.sign_mapview)).getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        // The shared marker's title lists the later time first.
        assertEquals("09:02,09:00", markers.get(0).getTitle());

        // the members: the drawer lists them by index, the search narrows, a pick shows theirs
        a.findViewById(R.id.tv_date).performClick();    // back to the list, which reloads the members
        ListView members = a.findViewById(R.id.lvSubUsers);
        waitFor("the members", () -> !texts(members).isEmpty());
        // the list reloads the user's own month too: let it land before another user's is asked for
        waitFor("the month's marks again", () -> marks(grid(a)).equals(expected));
        a.findViewById(R.id.tv_title).performClick();
        // The drawer holds a "我的记录" entry and then a letter header before each section's names.
        assertEquals("[我的记录, L, 刘洋, W, 王芳]", texts(members).toString());
        // The idle lets the drawer finish opening before isOpened is read.
        idle(1000);
        assertTrue(((SlidingDrawer) a.findViewById(R.id.slDrawer)).isOpened());
        View index = a.findViewById(R.id.alphabet_listview);       // touching W on the index shows W's section
        long t0 = SystemClock.uptimeMillis();
        // With 27 equal slots, y at 22.5/27 of the height hits the middle of the slot at
        // zero-based index 22, which the next line expects to be W.
        index.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 1, index.getHeight() * 22.5f / 27, 0));
        assertEquals("W", ((TextView) a.findViewById(R.id.tv_alphabet)).getText().toString());
        // The index touch moves the list's selection onto W's section header.
        int w = members.getSelectedItemPosition();
        assertEquals("W", find(members.getAdapter().getView(w, null, members), TextView.class).getText().toString());
        a.findViewById(R.id.llSearchBtn).performClick();
        ((EditText) a.findViewById(R.id.et_search)).setText("wang");
        assertEquals("[W, 王芳]", texts(members).toString());
        // After the filter, position 1 is 王芳, the row after the W header.
        members.performItemClick(null, 1, 0);
        assertEquals("王芳", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.llResign).getVisibility());   // only one's own can be re-signed
        idle(600);
        // The grid now shows the picked member's month, which has only the seeded day "other".
        waitFor("the member's marks", () -> marks(grid(a)).equals(Collections.singletonList(other + ":1")));
    }

    @Test
    public void withoutMembersTheTitleOpensNothing() {
        login("wangfang");
        seed(idOf("wangfang"), Calendar.getInstance().get(Calendar.DAY_OF_MONTH), 8, 0, 30.24660, 120.15060, "杭州西湖");
        SignInRecordActivity a = records();
        idle(600);
        waitFor("the month's marks", () -> marks(grid(a)).size() == 1);
        settle();   // the member list answers "none"
        // Without members the title arrow is hidden, and tapping the title leaves the drawer
        // closed.
        assertEquals(View.GONE, a.findViewById(R.id.ivTitle).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.llResign).getVisibility());
        a.findViewById(R.id.tv_title).performClick();
        idle(1000);
        assertFalse(((SlidingDrawer) a.findViewById(R.id.slDrawer)).isOpened());
    }

    static List<String> texts(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A row is either a TextView itself, such as a letter header, or holds one. Hidden
            // ones are skipped, so they never count as entries.
            TextView t = row instanceof TextView ? (TextView) row : find(row, TextView.class);
            if (t != null && t.getVisibility() == View.VISIBLE) out.add(t.getText().toString());
        }
        return out;
    }
}
