package me.ele.qichat.ui.examine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import me.ele.qichat.R;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends Flow {

    static boolean dialogShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /** What the form checks before it asks to confirm, its paging bounds, and a refusal by the server. */
    @Test
    public void formChecksAndRefusal() {
        OrderDetailActivity form = openRow(tab(list(0), 0), 0);
        click(form, R.id.iv_reject);   // rejecting needs a comment
        assertEquals("请输入审批意见！", toast());
        click(form, R.id.iv_approve);  // approving fills one in, but the input line must be filled
        assertEquals("同意", form.suggestionInput.getText().toString());
        assertEquals("需要填写核定天数", toast());
        assertFalse(dialogShown());

        click(form, R.id.iv_prev);
        assertEquals("已经是第一个", toast());
        click(form, R.id.iv_next);
        waitForm(form);
        assertEquals("采购申请", form.docTypeView.getText().toString());
        click(form, R.id.iv_next);
        assertEquals("已经是最后一个", toast());

        form.suggestionInput.setText("同意采购");   // handled elsewhere meanwhile: the server's message, the item stays
        click(form, R.id.iv_approve);
        ApproveTest.stored("A2").addProperty("state", "approved");
        confirm("您确定同意这个单子吗？");
        waitFor("refusal", () -> "单据已处理或不存在".equals(toast()));
        assertEquals(2, OrderHolder.orderList.size());
        assertEquals("采购申请", form.docTypeView.getText().toString());
    }

    /** Type tabs list their own kind; a form the server can't give shows the load failure. */
    @Test
    public void tabsAndLoadFailure() {
        OrderListActivity list = list(0);
        ViewPager pager = list.findViewById(R.id.order_viewpager);
        for (int page : new int[]{4, 2}) {
            pager.setCurrentItem(page);
            ExamineListFragment f = tab(list, page);
            waitFor("tab " + page, () -> f.refreshLayout != null && !f.refreshLayout.isRefreshing());
            assertEquals(1, f.adapter.getCount());
            assertTrue(row(f, 0), row(f, 0).startsWith(page == 4 ? "请假申请 2天" : "采购申请 显示器"));
        }

        pager.setCurrentItem(0);
        waitFor("tab 0", () -> !tab(list, 0).refreshLayout.isRefreshing());
        OrderDetailActivity purchase = openRow(tab(list, 0), 1);   // 王芳 applied nothing before
        click(purchase, R.id.btn_lastApply);
        OrderDetailActivity last = follow(purchase, LastApplyActivity.class);
        waitFor("load failure", () -> last.exceptionView.getVisibility() == View.VISIBLE);
        assertEquals(0, last.blocksContainer.getChildCount());
    }
}
