/*
 * Approves and rejects pending approvals through the detail form, then checks the saved state in
 * the backend store and the to-do and done lists. The second test checks that a next approver
 * picked on one form does not stay on the form after moving away and back. Setup, login and
 * restoring the store come from Flow.
 */
package me.ele.qichat.ui.examine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.ele.qichat.R;
import me.ele.qichat.app.bean.Contact;

@RunWith(RobolectricTestRunner.class)
public class ApproveTest extends Flow {

    /**
     * Finds the stored approval with the given id by a linear scan; a missing id fails the test
     * with that id as the message.
     */
    static JsonObject stored(String id) {
        for (int i = 0; i < approvals().size(); i++)
            if (approvals().get(i).getAsJsonObject().get("id").getAsString().equals(id)) return approvals().get(i).getAsJsonObject();
        throw new AssertionError(id);
    }

    /** Approve one, reject the other with a comment: the form moves on, both go to the done list. */
    @Test
    public void approveAndRejectMoveToDone() {
        // Row 0 of the to-do tab is A1, whose input line takes the approved days, entered as "2".
        OrderDetailActivity form = openRow(tab(list(0), 0), 0);
        ((EditText) form.findViewById(R.id.et_input)).setText("2");
        form.suggestionInput.setText("准了");
        click(form, R.id.iv_approve);
        confirm("您确定同意这个单子吗？");
        // After approving, the form loads the next order in place: the success toast, the purchase
        // title and a re-enabled input show it has moved on.
        waitFor("next form", () -> "单据审批成功！".equals(toast()) && "采购申请".contentEquals(form.docTypeView.getText())
                && form.suggestionInput.isFocusable());
        JsonObject a1 = stored("A1");
        // State, comment and approved_days are joined into one string so a single assert shows all
        // three on failure.
        assertEquals("approved|准了|2", a1.get("state").getAsString() + "|" + a1.get("comment").getAsString()
                + "|" + a1.getAsJsonObject("values").get("approved_days").getAsString());

        form.suggestionInput.setText("预算不足");
        click(form, R.id.iv_reject);
        confirm("您确定拒绝这个单子吗？");
        // Rejecting the last order ends the run: a final toast, and the form finishes.
        waitFor("last one done", () -> "所有单据都已审批完毕!".equals(toast()) && form.isFinishing());
        assertEquals("rejected|预算不足", stored("A2").get("state").getAsString() + "|" + stored("A2").get("comment").getAsString());

        ExamineListFragment todo = tab(list(0), 0);
        assertEquals(0, todo.adapter.getCount());
        ExamineListFragment done = tab(list(1), 0);
        // The done list holds three: the two just handled plus A4, which was done before the test;
        // the purchase comes first, then the leave.
        assertEquals(3, done.adapter.getCount());
        assertTrue(row(done, 0).startsWith("采购申请 显示器"));
        assertTrue(row(done, 1).startsWith("请假申请 2天"));
    }

    /** A next approver picked on one order stays with it: shown again later, the order submits what it shows. */
    @Test
    public void pickedApproverIsNotCarriedToTheNextOrder() {
        OrderDetailActivity form = openRow(tab(list(0), 0), 1);
        TextView approver = form.findViewById(R.id.tvValue);
        approver.performClick();
        Contact zhao = new Contact();
        zhao.setPsnname("赵磊");
        zhao.setUsername("zhaolei");
        // Simulates the contact picker returning request code 1001 with the chosen contact in
        // extra_selected_cont.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, 1001,
                new Intent().putExtra("extra_selected_cont", zhao));
        assertEquals("赵磊", approver.getText().toString());

        click(form, R.id.iv_prev);
        waitForm(form);
        // Going to the previous order and back reloads the purchase form with its own approver,
        // not the one picked before.
        click(form, R.id.iv_next);   // back on the purchase form: its own approver again
        waitForm(form);
        assertEquals("张伟", ((TextView) form.findViewById(R.id.tvValue)).getText().toString());
        click(form, R.id.iv_approve);
        confirm("您确定同意这个单子吗？");
        waitFor("approved", () -> stored("A2").has("values"));
        // An empty values object means the approval named no approver other than the one the form
        // shows.
        assertEquals("{}", stored("A2").getAsJsonObject("values").toString());   // the shown approver stands; no other is named
    }
}
