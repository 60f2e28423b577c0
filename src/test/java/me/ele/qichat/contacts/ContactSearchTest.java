/*
 * Robolectric test of contact search started from the main screen. It covers the input checks (too
 * short, a '%'), a name search with a three-row preview and a full list, a department search whose
 * full list leads back to the organisation tree on the main screen, and a search with no match.
 * Private helpers check visibility and layout, the section's empty tip, and collect the first
 * entry of each row.
 */
package me.ele.qichat.contacts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.ele.qichat.R;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.ui.contacts.ContactInfoActivity;
import me.ele.qichat.ui.contacts.ContactSearchActivity;
import me.ele.qichat.ui.contacts.ContactsActivity;
import me.ele.qichat.ui.contacts.MoreContsActivity;
import me.ele.qichat.ui.contacts.MoreDeptsActivity;

@RunWith(RobolectricTestRunner.class)
public class ContactSearchTest {
    /** Search from the conversations tab: people, departments, their "more" lists, and no match. */
    @Test
    public void searchPeopleAndDepartments() {
        MainActivity main = Ui.mainSynced("lina");
        Ui.tapText(main, "搜索");
        ContactSearchActivity search = Ui.next(main, ContactSearchActivity.class);
        EditText input = search.findViewById(R.id.et_search);
        ListView people = search.findViewById(R.id.lv_conts), depts = search.findViewById(R.id.lv_depts);

        // One character is under the two-character minimum, and '%' is refused with its own
        // message.
        input.setText("a");
        assertTrue(Ui.shows(search, "请至少输入两个字符进行搜索！"));
        input.setText("王%");
        assertTrue(Ui.shows(search, "不能输入字符%！"));

        // four people named 王: three shown in pinyin order, the rest under "more"
        input.setText("王");
        // Three people in the preview, while the department section shows its empty tip because no
        // department matched.
        Ui.waitFor("people", () -> people.getAdapter().getCount() == 3 && none(search, R.id.tv_dept_tips));
        assertEquals(Arrays.asList("王丹", "王芳", "王磊"), names(people));
        Ui.waitFor("people's rows on screen", () -> onScreen(people, 3));
        Ui.tapRow(people, "王芳");
        // The card is identified by its userid extra; the tapped result is user 1003.
        assertEquals("1003", Ui.next(search, ContactInfoActivity.class).getIntent().getStringExtra("userid"));
        Ui.click(search.findViewById(R.id.tv_cont_more));
        MoreContsActivity more = Ui.next(search, MoreContsActivity.class);
        ListView all = more.findViewById(R.id.lv_results);
        // The full list keeps the three previewed names in the same order and adds the fourth
        // match.
        assertEquals(Arrays.asList("王丹", "王芳", "王磊", "王强"), names(all));
        Ui.tapRow(all, "王强");
        assertEquals("1008", Ui.next(more, ContactInfoActivity.class).getIntent().getStringExtra("userid"));

        input.setText("部");
        // Here the reverse holds: three departments and the people section empty, with the
        // departments' "more" link shown.
        Ui.waitFor("departments", () -> depts.getAdapter().getCount() == 3 && none(search, R.id.tv_cont_tips));
        assertTrue(shown(search, R.id.tv_dept_more));
        Ui.waitFor("departments' rows on screen", () -> onScreen(depts, 3));
        Ui.click(search.findViewById(R.id.tv_dept_more));
        MoreDeptsActivity moreDepts = Ui.next(search, MoreDeptsActivity.class);
        Ui.tapRow(moreDepts.findViewById(R.id.lv_results), "财务部");
        // back on the main screen, which opens the department in the organisation
        Intent back = shadowOf(moreDepts).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        Ui.mainScreen.newIntent(back);
        ContactsActivity org = Ui.next(main, ContactsActivity.class);
        ListView tree = org.findViewById(R.id.treeview);
        // The department counts as opened once two of its rows appear.
        Ui.waitFor("department opened", () -> Ui.rowOf(tree, "王强") >= 0 && Ui.rowOf(tree, "出纳") >= 0);

        input.setText("不存在的人");
        // No match shows both empty tips and leaves both lists with zero rows.
        Ui.waitFor("no match", () -> none(search, R.id.tv_cont_tips) && none(search, R.id.tv_dept_tips));
        assertEquals(0, people.getAdapter().getCount() + depts.getAdapter().getCount());
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The list is shown with its rows laid out at a height. */
    private static boolean onScreen(ListView list, int rows) {
        // Height and child count prove layout ran; a filled adapter alone gives a ListView no
        // children until it is laid out.
        return list.isShown() && list.getHeight() > 0 && list.getChildCount() == rows;
    }

    /** The section's empty view is shown. */
    private static boolean none(Activity a, int id) {
        // Visibility alone is not enough; the tip must carry the no-more-data text.
        return shown(a, id) && "没有搜索到更多数据~".equals(((TextView) a.findViewById(id)).getText().toString());
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        // Each row is a list of texts whose first entry is the name.
        for (List<String> row : Ui.rows(list)) out.add(row.get(0));
        return out;
    }
}
