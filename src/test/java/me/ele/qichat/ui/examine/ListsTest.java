/*
 * Drives the approval screens end to end: the test grows the seeded to-do set, clicks through the
 * workbench and its more-tiles screen into the approval hub, then pages the to-do list and checks
 * the done list and a read-only form. The static helpers find views by walking the window's view
 * tree, so they only see what is laid out. tile and badge return null or an empty string rather
 * than failing, which lets waitFor poll them until the screen catches up.
 */
package me.ele.qichat.ui.examine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.ele.qichat.R;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.app.work.view.MoreConfigActivity;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends Flow {

    /** The workbench counts the to-do items; the hub opens the to-do and done lists, ten a page. */
    @Test
    public void hubCountAndListsPageByPage() {
        for (int i = 10; i < 20; i++) {   // 10 more waiting for lina: 12 in all
            // Each copy is deep, so the seeded first item keeps its own id; i runs 10 to 19, so
            // ids and minutes are two digits and all distinct.
            JsonObject a = approvals().get(0).getAsJsonObject().deepCopy();
            a.addProperty("id", "T" + i);
            a.addProperty("date", "2026-12-05 10:" + i + ":00");
            approvals().add(a);
        }
        MainActivity home = open(MainActivity.class, main);
        for (View v : Flow.all(home.getWindow().getDecorView()))
            if (v instanceof RadioButton && "工作".contentEquals(((RadioButton) v).getText())) v.performClick();
        waitFor("to-do count", () -> "12".equals(badge(home, "移动审批")));
        tile(home, "更多").performClick();
        MoreConfigActivity more = follow(home, MoreConfigActivity.class);
        waitFor("more tiles", () -> tile(more, "审批") != null);
        tile(more, "审批").performClick();
        follow(more, ExamineActivity.class);

        OrderListActivity todo = list(0);
        ExamineListFragment all = tab(todo, 0);
        // Twelve to-do items paged by ten: the first page holds ten, and the second must add the
        // last two.
        assertEquals(10, all.adapter.getCount());
        assertTrue(row(all, 0), row(all, 0).startsWith("请假申请 2天|刘洋|2026-12-01|QJ2026120001|家中有事"));
        assertTrue(row(all, 1), row(all, 1).startsWith("采购申请 显示器|王芳|2026-12-02|CG2026120002|研发部显示器|金额：|3000"));
        loadMore(all);
        waitFor("page 2", () -> all.adapter.getCount() == 12);
        // A third page has nothing left, so the count stays at 12 and only the footer text
        // changes.
        loadMore(all);
        waitFor("end of list", () -> footer(all).equals("单据已经全部加载完毕！"));
        assertEquals(12, all.adapter.getCount());

        OrderListActivity done = list(1);
        ExamineListFragment d = tab(done, 0);
        assertEquals(1, d.adapter.getCount());
        assertTrue(row(d, 0), row(d, 0).startsWith("请假申请 1天|刘洋|2026-11-20|QJ2026110007|看病"));
        OrderDetailActivity form = openRow(d, 0);   // a done item opens read-only
        assertEquals(View.GONE, form.findViewById(R.id.rl_foot).getVisibility());
        assertTrue(texts(form.blocksContainer).contains("事由: 看病"));
    }

    /** The "load more" footer of a MyListView (its row in the list's own adapter). */
    public static ViewGroup footerRow(ListView list) {
        HeaderViewListAdapter h = (HeaderViewListAdapter) list.getAdapter();
        // The footer is the adapter's last position, and its first child is the row whose click
        // loads more.
        return (ViewGroup) ((ViewGroup) h.getView(h.getCount() - 1, null, list)).getChildAt(0);
    }

    static void loadMore(ExamineListFragment f) {
        footerRow(f.listView).performClick();
        // Lets the looper run the work the click posted before the caller polls.
        idle();
    }

    static String footer(ExamineListFragment f) {
        return String.join("", texts(footerRow(f.listView)));
    }

    static View tile(android.app.Activity a, String name) {
        for (View v : Flow.all(a.getWindow().getDecorView()))
            if (v.getId() == R.id.work_describe && name.contentEquals(((TextView) v).getText())) return (View) v.getParent();
        return null;
    }

    static String badge(android.app.Activity a, String name) {
        View t = tile(a, name);
        TextView hint = t == null ? null : t.findViewById(R.id.hint);
        return hint != null && hint.getVisibility() == View.VISIBLE ? hint.getText().toString() : "";
    }
}
