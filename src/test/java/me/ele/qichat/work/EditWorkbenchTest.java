package me.ele.qichat.work;

import static me.ele.qichat.work.Work.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import me.ele.qichat.R;
import me.ele.qichat.app.App;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.app.work.view.MoreConfigActivity;
import me.ele.qichat.app.work.workbench.WorkBenchManager;
import me.ele.qichat.app.work.workbench2.WorkPresenter;

@RunWith(RobolectricTestRunner.class)
public class EditWorkbenchTest {

    @Test
    public void removeAddAndDragAreSavedAndReloaded() throws Exception {
        MainActivity main = workTab("wangfang");
        // drag 签到 onto 会议室预订's place (once the badges are in: a late refresh would end the drag)
        waitFor("badges", () -> badge(tile(main, "通知公告")).equals("2"));
        settle();
        drag(main, "签到", "会议室预订");
        assertEquals(Arrays.asList("移动审批", "会议室预订", "签到", "邮箱"), tiles(main).subList(0, 4));

        // remove: long press a tile, tap its cross; it moves to "more"
        tile(main, "邮箱").performLongClick();
        waitFor("cross", () -> cross(tile(main, "邮箱")).getVisibility() == View.VISIBLE);
        cross(tile(main, "邮箱")).performClick();
        waitFor("mail tile gone", () -> tile(main, "邮箱") == null && tile(main, "签到") != null);

        // add: in "more", long press 滴滴出行 and tap its plus; back on the work tab it shows
        tile(main, "更多").performClick();
        MoreConfigActivity more = open(MoreConfigActivity.class, next(main, MoreConfigActivity.class));
        waitFor("more tiles", () -> tile(more, "邮箱") != null);
        settle();
        drag(more, "审批", "视频课程");
        assertEquals(Arrays.asList("审批", "视频课程", "滴滴出行", "邮箱"), tiles(more));
        tile(more, "滴滴出行").performLongClick();
        waitFor("plus", () -> cross(tile(more, "滴滴出行")).getVisibility() == View.VISIBLE);
        cross(tile(more, "滴滴出行")).performClick();
        waitFor("taxi moved", () -> tile(more, "滴滴出行") == null && tile(more, "邮箱") != null);
        more.onBackPressed();
        waitFor("taxi on the work tab", () -> tile(main, "滴滴出行") != null);

        waitFor("saved", () -> served().startsWith("approve_h5,meeting,sign,channel,notice,appcenter,didi"));
        assertTrue(served(), served().endsWith("|approve,more,mailbox"));

        // shown after a reload from the server: drop the local copy, preload again, open the tab anew
        WorkBenchManager.removeWorkBenchData(App.context);
        MainActivity again = workTab("wangfang");
        assertEquals(Arrays.asList("移动审批", "会议室预订", "签到", "服务号", "通知公告", "应用中心", "滴滴出行", "更多"), tiles(again));
    }

    /** Waits until every load and badge count of the work screens (two counts per screen) is answered and shown. */
    static void settle() throws Exception {
        Field f = WorkPresenter.class.getDeclaredField("cachedExecutor");
        f.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
        waitFor("loads and counts", () -> pool.getActiveCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    static View cross(View tile) {
        return tile.findViewById(R.id.work_item_operate);
    }

    /** A long press on one tile, a move over another and a lift, as the finger does it. */
    static void drag(Activity main, String from, String to) {
        View a = tile(main, from), b = tile(main, to);
        RecyclerView grid = (RecyclerView) a.getParent();
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getX() + a.getWidth() / 2f, a.getY() + a.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper(800, java.util.concurrent.TimeUnit.MILLISECONDS);   // long press
        // a little past the target's centre, as a finger overshoots
        float dx = b.getX() - a.getX() + Math.signum(b.getX() - a.getX()) * 10, dy = b.getY() - a.getY() + Math.signum(b.getY() - a.getY()) * 10;
        for (int i = 1; i <= 5; i++) {
            float x = a.getX() + dx * i / 5 + a.getWidth() / 2f, y = a.getY() + dy * i / 5 + a.getHeight() / 2f;
            grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, a.getX() + dx + a.getWidth() / 2f, a.getY() + dy + a.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The signed-in user's tiles as the stand-in keeps them: work tags, "|", more tags. */
    static String served() {
        try {
            JSONObject d = new JSONObject(fetch("/appservice/app/workbench?token=" + WorkbenchTest.token())).getJSONObject("data");
            return tags(d.getJSONArray("work")) + "|" + tags(d.getJSONArray("more"));
        } catch (Exception e) {
            return e.toString();
        }
    }

    static String tags(JSONArray a) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < a.length(); i++) b.append(i > 0 ? "," : "").append(a.getJSONObject(i).getString("tag"));
        return b.toString();
    }
}
