/*
 * Follows the links out of an approval form: the applicant's previous application opened from the
 * leave form, and the record that a link line on the purchase form names. Both targets are shown
 * as forms of their own, marked by a title and hidden footer.
 */
package me.ele.qichat.ui.examine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.ele.qichat.R;

@RunWith(RobolectricTestRunner.class)
public class LinkedTest extends Flow {

    /** From a form: the applicant's previous application, and the bill a link line names. */
    @Test
    public void lastApplicationAndLinkedOrder() {
        ExamineListFragment todo = tab(list(0), 0);
        OrderDetailActivity leave = openRow(todo, 0);
        click(leave, R.id.btn_lastApply);
        // LastApplyActivity is held as an OrderDetailActivity and drawn by the same form code.
        OrderDetailActivity last = follow(leave, LastApplyActivity.class);
        waitForm(last);
        assertEquals(View.VISIBLE, last.findViewById(R.id.tv_lastapply_title).getVisibility());
        // The footer with the approval buttons is hidden here, since this is an earlier
        // application being viewed.
        assertEquals(View.GONE, last.findViewById(R.id.rl_foot).getVisibility());
        assertEquals(Arrays.asList("申请人: 刘洋", "请假天数: 1", "事由: 看病", "核定天数:", "附件:"), texts(last.blocksContainer));

        OrderDetailActivity purchase = openRow(todo, 1);
        // Clicking a link line's value opens the record it names.
        view(purchase, "A座 3F 仓库").performClick();
        OrderDetailActivity link = follow(purchase, LinkOrderActivity.class);
        waitForm(link);
        assertEquals("关联房源", ((TextView) link.findViewById(R.id.tv_lastapply_title)).getText().toString());
        assertEquals("房源信息", link.docTypeView.getText().toString());
        assertEquals(Arrays.asList("地址: A座 3F 仓库", "面积: 40㎡"), texts(link.blocksContainer));
    }

    /**
     * Returns the first TextView in the form's blocks whose text equals the given text exactly,
     * and fails when there is none.
     */
    static View view(OrderDetailActivity a, String text) {
        for (View v : all(a.blocksContainer))
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        throw new AssertionError("no " + text);
    }
}
