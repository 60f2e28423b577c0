/*
 * Checks that an approval form is drawn from its template: text, staff and link lines, a grid of
 * items, an input line with its hint, and an attachment that downloads to a file. It uses Flow's
 * helpers and moves from the purchase form to the leave form with the previous button.
 */
package me.ele.qichat.ui.examine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.support.widget.ColorProgressBar;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.ele.qichat.R;

@RunWith(RobolectricTestRunner.class)
public class FormTest extends Flow {

    /** A form drawn from its template: text, staff, link and grid lines; input lines; attachments downloaded. */
    @Test
    public void formRendersFromTemplate() throws Exception {
        OrderDetailActivity form = openRow(tab(list(0), 0), 1);
        assertEquals("采购申请", form.docTypeView.getText().toString());
        // Label and value are separate texts for the staff line (下一审批人) and the link line (存放地点);
        // the text lines show "label: value" as one.
        assertEquals(Arrays.asList("申请人: 王芳", "金额: 3000", "下一审批人:", "张伟", "存放地点:", "A座 3F 仓库"),
                texts(form.blocksContainer));
        // The grid reads its three headers first, then each row's cells in order.
        assertEquals(Arrays.asList("物品", "数量", "单价", "显示器", "2", "1500", "转接头", "2", "0"), texts(form.gridContainer));

        click(form, R.id.iv_prev);   // the one before: a leave form with an input line and an attachment
        waitForm(form);
        List<String> lines = texts(form.blocksContainer);
        assertEquals(Arrays.asList("申请人: 刘洋", "请假天数: 2", "事由: 家中有事", "核定天数:", "附件:"), lines.subList(0, 5));
        assertEquals("请填写核定天数", ((EditText) form.findViewById(R.id.et_input)).getHint().toString());
        // A leave form has no grid, so the grid container stays empty.
        assertEquals(0, form.gridContainer.getChildCount());

        ColorProgressBar bar = form.findViewById(R.id.cpb);
        bar.performClick();
        // The bar's tag becomes the downloaded File once the download completes, and the progress
        // then reads 100.
        waitFor("download", () -> bar.getTag() instanceof File);
        assertEquals(100, bar.getProgress());
        assertEquals("请假说明：家中有事，申请请假两天。", new String(Files.readAllBytes(((File) bar.getTag()).toPath()), "UTF-8"));
        assertTrue(((File) bar.getTag()).getName().equals("请假说明.txt"));
    }
}
