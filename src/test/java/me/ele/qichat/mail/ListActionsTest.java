package me.ele.qichat.mail;

import static me.ele.qichat.mail.Mail.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import javax.mail.Flags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import me.ele.qichat.R;
import me.ele.qichat.ui.mail.MailListActivity;

@RunWith(RobolectricTestRunner.class)
public class ListActionsTest {
    /** From the list's row buttons: flag one mail, mark one read, delete one; the server follows. */
    @Test
    public void flagMarkReadAndDeleteFromTheList() throws Exception {
        start();
        for (String s : new String[]{"a", "b", "c"}) deliver(ME, LINA, s, "<p>" + s + "</p>");
        MailListActivity box = mailbox();
        ListView lv = list(box);
        assertEquals(Arrays.asList("c", "b", "a"), subjects(lv));
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.iv).getVisibility()); // unread dot

        click(row(lv, 0).findViewById(R.id.btnMore));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 标为红旗
        click(row(lv, 1).findViewById(R.id.btnMore));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 标记已读
        click(row(lv, 2).findViewById(R.id.btnDel));

        assertEquals(Arrays.asList("c", "b"), subjects(lv));
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.iv_flag).getVisibility());
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.iv).getVisibility());
        waitFor("server state", () -> {
            try {
                Flags c = flags(ME, "INBOX", "c"), b = flags(ME, "INBOX", "b"), a = flags(ME, "INBOX", "a");
                return c.contains(Flags.Flag.FLAGGED) && !c.contains(Flags.Flag.SEEN) && b.contains(Flags.Flag.SEEN)
                        && !b.contains(Flags.Flag.FLAGGED) && (a == null || a.contains(Flags.Flag.DELETED));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
