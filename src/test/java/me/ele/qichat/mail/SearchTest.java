/*
 * Searches mail that the inbox load has stored. Four mails are delivered first, and three of them
 * contain 项目 in the subject or the body. The results are read from the search screen's list after
 * each typed query.
 */
package me.ele.qichat.mail;

import static me.ele.qichat.mail.Mail.*;
import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.ele.qichat.R;
import me.ele.qichat.ui.mail.MailListActivity;
import me.ele.qichat.ui.mail.SearchActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /** Searching the stored mail matches subjects and bodies; a typed % is a plain character. */
    @Test
    public void searchStoredMail() throws Exception {
        start();
        deliver(ME, LINA, "项目进度 50%", "<p>完成一半</p>");
        // This subject has 50 but no %, so it can only match "50%" if % acted as a wildcard.
        deliver(ME, LINA, "5050 plan", "<p>x</p>");
        deliver(ME, LINA, "项目预算", "<p>见附件</p>");
        // This mail has 项目 only in its body, so it is found only if bodies are searched.
        deliver(ME, LINA, "午餐", "<p>项目组聚餐</p>");
        MailListActivity box = mailbox();
        click(box.findViewById(R.id.llSearch));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next(box)).setup().get();
        ListView lv = search.findViewById(R.id.lv);
        EditText input = search.findViewById(R.id.etSearch);

        input.setText("项目");
        // The results arrive after typing, so the test waits for the count before checking the
        // order, which is the reverse of delivery.
        waitFor("results", () -> subjects(lv).size() == 3);
        assertEquals(Arrays.asList("午餐", "项目预算", "项目进度 50%"), subjects(lv));
        input.setText("50%");
        // A wildcard would also let "50%" match "5050 plan"; the single-element list rules that
        // out.
        waitFor("literal %", () -> subjects(lv).equals(Arrays.asList("项目进度 50%")));
    }
}
