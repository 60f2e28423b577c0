/*
 * Drives one mail from the server to the message screen. start() runs first because it empties
 * every mailbox, so the delivery must follow it or the mail would be deleted. mailbox() then signs
 * zhangwei in and opens the inbox. tapRow opens row 0 and returns the Intent it started, and the
 * message screen is built from that Intent.
 */
package me.ele.qichat.mail;

import static me.ele.qichat.mail.Mail.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.ele.qichat.R;
import me.ele.qichat.ui.mail.MailListActivity;
import me.ele.qichat.ui.mail.MessageActivity;

@RunWith(RobolectricTestRunner.class)
public class ReadTest {
    /** Opening a mail shows its body, downloads and opens its attachment, and marks it read on the server. */
    @Test
    public void readShowsBodyDownloadsAttachmentMarksSeen() throws Exception {
        start();
        // The trailing arguments pair a file name with its text, so this mail has one attachment,
        // report.txt, holding "Q3 numbers".
        deliver(ME, LINA, "季度报告", "<p>请查收附件</p>", "report.txt", "Q3 numbers");
        MailListActivity box = mailbox();
        Intent open = tapRow(box, 0); // also waits for \Seen on the server
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        MessageActivity msg = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        WebView web = msg.findViewById(R.id.wv);
        // The shadow WebView records the last loadDataWithBaseURL call, so the body counts as
        // shown once that recorded data holds the mail's text.
        waitFor("body", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("请查收附件"));
        assertEquals("季度报告", ((android.widget.TextView) msg.findViewById(R.id.tvHeadtitle)).getText().toString());
        // The attachment view's tag changes from the file name to a File once downloaded, which is
        // what the next steps watch.
        waitFor("attachment", () -> msg.findViewById(R.id.llContainer).findViewById(R.id.cpb) != null);
        View file = msg.findViewById(R.id.llContainer).findViewById(R.id.cpb);
        assertEquals("report.txt", file.getTag());
        click(file);
        waitFor("downloaded", () -> file.getTag() instanceof File);
        assertEquals("Q3 numbers", new String(Files.readAllBytes(((File) file.getTag()).toPath()), "utf-8"));
        // A second click on the now-downloaded view starts a viewer with ACTION_VIEW on the saved
        // file.
        click(file);
        Intent view = next(msg);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith("report.txt"));
    }
}
