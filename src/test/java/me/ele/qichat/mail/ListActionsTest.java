/*
 * Checks the mailbox row actions and edit mode. The list changes at once, while the flags on the
 * server are polled until they follow. Each row's more button opens a dialog whose item index
 * picks the action. Edit mode is toggled by tv_edit, whose text shows the current mode.
 */
package me.ele.qichat.mail;

import static me.ele.qichat.mail.Mail.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import javax.mail.Flags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import me.ele.qichat.R;
import me.ele.qichat.core.mail.MailManager;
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
        // Row 1 is b, and its unread dot is visible before any action.
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.iv).getVisibility()); // unread dot

        click(row(lv, 0).findViewById(R.id.btnMore));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 标为红旗
        click(row(lv, 1).findViewById(R.id.btnMore));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 标记已读
        // Row 2 is a, and btnDel removes it without a dialog.
        click(row(lv, 2).findViewById(R.id.btnDel));

        assertEquals(Arrays.asList("c", "b"), subjects(lv));
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.iv_flag).getVisibility());
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.iv).getVisibility());
        // The server is updated later. A deleted mail may be gone entirely, giving null flags, or
        // still present with the DELETED flag.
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

    /** Deleting a sent mail keeps the inbox mail of the same UID stored: a refresh still lists it once. */
    @Test
    public void deleteSentMailKeepsInboxMailOfSameUid() throws Exception {
        start();
        deliver(ME, LINA, "收", "<p>收</p>");
        append(ME, SENT, "发"); // UID 1 in both folders
        MailListActivity box = mailbox();
        click(box.findViewById(R.id.tabSentMessages));
        waitFor("sent", () -> subjects(list(box)).equals(Arrays.asList("发")));
        // The delete waits until the Sent folder, folder[1], has been closed again after the
        // listing.
        waitFor("sent folder closed", () -> !MailManager.instance.folder[1].isOpen());
        click(row(list(box), 0).findViewById(R.id.btnDel));
        assertTrue(subjects(list(box)).isEmpty());

        click(box.findViewById(R.id.tabInbox));
        ListView lv = list(box);
        pull((ViewGroup) lv.getParent());
        // The test takes the enabled parent of the list as the end of the refresh. After it, the
        // inbox mail with the shared UID is still listed exactly once.
        waitFor("refreshed", () -> ((View) lv.getParent()).isEnabled());
        assertEquals(Arrays.asList("收"), subjects(lv));
    }

    /** Edit mode: delete with nothing selected stays in it; deleting the selected mail removes it and ends it. */
    @Test
    public void editModeDeletesTheSelectedMailAndEnds() throws Exception {
        start();
        for (String s : new String[]{"d", "e"}) deliver(ME, LINA, s, "<p>" + s + "</p>");
        MailListActivity box = mailbox();
        ListView lv = list(box);
        TextView edit = box.findViewById(R.id.tv_edit);
        click(edit);
        // Delete with no row selected leaves edit mode on, and the toggle still reads 取消.
        click(box.findViewById(R.id.tab_del));
        assertEquals("取消", edit.getText().toString());
        // Selecting row 0, which is e, and deleting leaves only d. Edit mode then ends: the toggle
        // reads 编辑 again and the tab bar is visible.
        click(row(lv, 0).findViewById(R.id.llItem));
        click(box.findViewById(R.id.tab_del));
        assertEquals(Arrays.asList("d"), subjects(lv));
        assertEquals("编辑", edit.getText().toString());
        assertEquals(View.VISIBLE, box.tabs_mail.getVisibility());
    }
}
