/*
 * Checks the mailbox list against the test server: paging of the inbox, pull to refresh, and the
 * Sent and Drafts tabs. It also checks the list rebuilt from mail stored on the device when the
 * screen is built again.
 */
package me.ele.qichat.mail;

import static me.ele.qichat.mail.Mail.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.ele.qichat.R;
import me.ele.qichat.core.mail.MailManager;
import me.ele.qichat.ui.mail.MailListActivity;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    /** Newest ten first, older ones from the list's end, new mail on a pull; Sent and Drafts tabs list theirs. */
    @Test
    public void newestThenOlderThenPulledSentAndDrafts() throws Exception {
        start();
        // Twelve mails, so the first page of ten stops at m3 and two are left for the load-more
        // footer.
        for (int i = 1; i <= 12; i++) deliver(ME, LINA, "m" + i, "<p>body " + i + "</p>");
        append(ME, SENT, "sent one");
        append(ME, DRAFTS, "draft one");
        MailListActivity box = mailbox();
        ListView lv = list(box);
        assertEquals(Arrays.asList("m12", "m11", "m10", "m9", "m8", "m7", "m6", "m5", "m4", "m3"), subjects(lv));

        // The footer is the adapter's last row. Its first child takes the tap, and that child's
        // second child shows the footer text.
        View footer = ((ViewGroup) row(lv, lv.getAdapter().getCount() - 1)).getChildAt(0);
        click(footer);
        waitFor("older mails", () -> subjects(lv).size() == 12);
        assertEquals(Arrays.asList("m2", "m1"), subjects(lv).subList(10, 12));
        TextView end = (TextView) ((ViewGroup) footer).getChildAt(1);
        waitFor("older load ended", () -> end.getText().toString().equals("点击加载更多"));
        // With nothing older left, the next tap switches the text to the end-of-list message.
        click(footer);
        waitFor("end of list", () -> end.getText().toString().equals("没有更多数据了"));
        click(footer); // the end of the list ignores taps
        assertEquals("没有更多数据了", end.getText().toString());

        // The pull is made only after the inbox folder, folder[0], has been closed again after the
        // paging.
        waitFor("folder closed", () -> !MailManager.instance.folder[0].isOpen());
        deliver(ME, LINA, "m13", "<p>new</p>");
        pull((ViewGroup) lv.getParent());
        waitFor("new mail", () -> subjects(lv).size() == 13);
        assertEquals("m13", subjects(lv).get(0));

        click(box.findViewById(R.id.tabSentMessages));
        waitFor("sent", () -> subjects(list(box)).equals(Arrays.asList("sent one")));
        click(box.findViewById(R.id.tabDrafts));
        waitFor("drafts", () -> subjects(list(box)).equals(Arrays.asList("draft one")));
    }

    /** Reopened with nothing new on the server, the mailbox lists the mail stored on the device. */
    @Test
    public void reopenedMailboxListsStoredMail() throws Exception {
        start();
        deliver(ME, LINA, "早", "<p>1</p>");
        deliver(ME, LINA, "晚", "<p>2</p>");
        MailListActivity first = mailbox();
        assertEquals(Arrays.asList("晚", "早"), subjects(list(first)));
        first.finish();
        // A new screen, with nothing new on the server, lists the two mails in the same
        // newest-first order.
        MailListActivity again = Robolectric.buildActivity(MailListActivity.class).setup().get();
        waitFor("stored mail", () -> subjects(list(again)).equals(Arrays.asList("晚", "早")));
    }
}
