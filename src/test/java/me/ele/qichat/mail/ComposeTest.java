/*
 * Drives WriteMailActivity against the test mail server set up by start(). It covers a send to To,
 * Cc and Bcc with an attachment, reply all and forward from MessageActivity, saving and reopening
 * a draft, and refused or failing sends. The helpers at the end stand in for user steps: write
 * picks an item of the reply menu, address commits a recipient with Enter, and attach goes through
 * the attach menu's gallery pick. Each screen is built from the intent taken with next(), and
 * sends end later, so the tests poll with waitFor.
 */
package me.ele.qichat.mail;

import static me.ele.qichat.mail.Mail.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import me.ele.qichat.R;
import me.ele.qichat.app.bean.MailAccount;
import me.ele.qichat.core.util.ConfigStore;
import me.ele.qichat.ui.mail.MailListActivity;
import me.ele.qichat.ui.mail.MessageActivity;
import me.ele.qichat.ui.mail.WriteMailActivity;

@RunWith(RobolectricTestRunner.class)
public class ComposeTest {
    /**
     * A mail to a contact (as the contact card opens it) with typed cc and bcc and a picked
     * attachment goes out over SMTP to all three and is filed in Sent.
     */
    @Test
    public void composeAndSend() throws Exception {
        start();
        signIn("zhangwei");
        account(ME, PW);
        // The "emailname" extra prefills the To field with LINA, which the find check confirms.
        WriteMailActivity w = Robolectric.buildActivity(WriteMailActivity.class,
                new Intent().putExtra("emailname", LINA)).setup().get();
        assertNotNull(find(w.findViewById(R.id.flTo), LINA));
        // The cc and bcc fields are opened through this toggle before anything is typed into them.
        click(w.findViewById(R.id.tvCcBcc));
        address(w, R.id.etCc, "wangfang@qichat.test");
        address(w, R.id.etBcc, "liuyang@qichat.test");
        ((EditText) w.findViewById(R.id.etSubject)).setText("周报");
        ((com.support.widget.RichEditor) w.findViewById(R.id.editor)).setHtml("<p>本周进展</p>");
        // A four-byte file is enough, since the checks look at the attachment's name and the
        // file's size rather than at an image.
        File pic = File.createTempFile("chart", ".png");
        Files.write(pic.toPath(), new byte[]{1, 2, 3, 4});
        attach(w, pic);

        // btn_headtext is the send button; the screen finishes only after a send succeeds.
        click(w.findViewById(R.id.btn_headtext));
        waitFor("sent", w::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        Message got = folder(LINA, "INBOX").get(0);
        assertEquals("周报", got.getSubject());
        assertEquals("wangfang@qichat.test", ((InternetAddress) got.getRecipients(Message.RecipientType.CC)[0]).getAddress());
        // The Bcc header is absent from the delivered copy, while the bcc address still receives
        // the mail, as checked below.
        assertNull(got.getRecipients(Message.RecipientType.BCC));
        Multipart parts = (Multipart) got.getContent();
        assertTrue(parts.getBodyPart(0).getContent().toString().contains("本周进展"));
        assertEquals(4, Files.readAllBytes(pic.toPath()).length);
        // The attachment is named with an IMG_ prefix rather than after the temp file.
        assertTrue(parts.getBodyPart(1).getFileName().startsWith("IMG_"));
        assertEquals(1, folder("wangfang@qichat.test", "INBOX").size());
        assertEquals(1, folder("liuyang@qichat.test", "INBOX").size());
        List<Message> sent = folder(ME, SENT);
        assertEquals("周报", sent.get(0).getSubject());
    }

    /** Reply all addresses the sender and the other recipients; forward takes the attachment along. */
    @Test
    public void replyAllAndForward() throws Exception {
        start();
        // Seeds ME's inbox with a mail from LINA to ME and a second address, carrying plan.txt
        // with the text "step 1".
        deliver(ME + ";wangfang@qichat.test", LINA, "计划", "<p>初稿</p>", "plan.txt", "step 1");
        MailListActivity box = mailbox();
        MessageActivity msg = Robolectric.buildActivity(MessageActivity.class, tapRow(box, 0)).setup().get();
        // Forwarding needs the attachment loaded, so the test waits until its row with the cpb
        // view is shown.
        waitFor("attachment listed", () -> msg.findViewById(R.id.llContainer).findViewById(R.id.cpb) != null);

        // Item 2 is reply all. The subject gains the reply prefix, the sender goes to To and the
        // other recipient goes to Cc.
        WriteMailActivity all = write(msg, 2);
        assertEquals("回复：计划", ((EditText) all.findViewById(R.id.etSubject)).getText().toString());
        assertNotNull(find(all.findViewById(R.id.flTo), LINA));
        assertNotNull(find(all.findViewById(R.id.flCc), "wangfang@qichat.test"));
        click(all.findViewById(R.id.btn_headtext));
        waitFor("reply sent", all::isFinishing);
        assertEquals("回复：计划", folder(LINA, "INBOX").get(0).getSubject());
        assertEquals("回复：计划", folder("wangfang@qichat.test", "INBOX").get(0).getSubject());

        // Item 1 is forward, and its recipient is typed in by hand before sending.
        WriteMailActivity fwd = write(msg, 1);
        assertEquals("转发：计划", ((EditText) fwd.findViewById(R.id.etSubject)).getText().toString());
        address(fwd, R.id.etTo, "liuyang@qichat.test");
        click(fwd.findViewById(R.id.btn_headtext));
        waitFor("forward sent", fwd::isFinishing);
        Multipart parts = (Multipart) folder("liuyang@qichat.test", "INBOX").get(0).getContent();
        // Body part 1 is the original attachment, carried over with both its name and its content.
        assertEquals("plan.txt", parts.getBodyPart(1).getFileName());
        assertEquals("step 1", parts.getBodyPart(1).getContent());
    }

    /** Leaving a new mail saves it as a draft on the server; the Drafts tab opens it again for editing. */
    @Test
    public void saveDraftAndOpenIt() throws Exception {
        start();
        MailListActivity box = mailbox();
        click(box.findViewById(R.id.writeEmail));
        WriteMailActivity w = Robolectric.buildActivity(WriteMailActivity.class, next(box)).setup().get();
        address(w, R.id.etTo, LINA);
        ((EditText) w.findViewById(R.id.etSubject)).setText("草稿一");
        ((com.support.widget.RichEditor) w.findViewById(R.id.editor)).setHtml("<p>未写完</p>");
        // Finishing a compose screen that has content asks whether to keep it. The positive button
        // saves it to the server's Drafts folder with the DRAFT flag.
        w.finish();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("draft saved", w::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(flags(ME, DRAFTS, "草稿一").contains(Flags.Flag.DRAFT));

        click(box.findViewById(R.id.tabDrafts));
        waitFor("drafts", () -> subjects(list(box)).contains("草稿一"));
        // Tapping the draft's row opens it in a new compose screen, which fills its fields later,
        // hence the wait.
        click(row(list(box), 0).findViewById(R.id.llContent));
        WriteMailActivity again = Robolectric.buildActivity(WriteMailActivity.class, next(box)).setup().get();
        waitFor("draft loaded", () -> ((EditText) again.findViewById(R.id.etSubject)).getText().toString().equals("草稿一"));
        assertNotNull(find(again.findViewById(R.id.flTo), LINA));
        assertTrue(((com.support.widget.RichEditor) again.findViewById(R.id.editor)).getHtml().contains("未写完"));
    }

    /** A malformed address is refused, no recipient stops the send, and a failing SMTP server keeps the mail open. */
    @Test
    public void badAddressNoRecipientAndSendFailure() throws Exception {
        start();
        signIn("zhangwei");
        account(ME, PW);
        List<MailAccount> accounts = ConfigStore.getMailAccounts(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port. Once that socket is closed, sending through it
        // as the SMTP port fails, while the receive settings stay as account() set them.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        accounts.get(0).setSendpost(closed.getLocalPort()); // nothing answers there once closed
        closed.close();
        ConfigStore.setMailAccounts(RuntimeEnvironment.getApplication(), accounts);
        WriteMailActivity w = Robolectric.buildActivity(WriteMailActivity.class).setup().get();
        ((EditText) w.findViewById(R.id.etTo)).setText("lina@");
        click(w.findViewById(R.id.btn_headtext));
        assertEquals("请填写收件人", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("邮箱地址格式不正确：lina@"));
        address(w, R.id.etTo, LINA);
        click(w.findViewById(R.id.btn_headtext));
        // With a valid recipient the send reaches the closed SMTP port and fails, so the screen
        // stays open and nothing is delivered.
        waitFor("send failure", () -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(w.isFinishing());
        assertTrue(folder(LINA, "INBOX").isEmpty());
    }

    /** Picks the item of the mail screen's reply menu (0 reply, 1 forward, 2 reply all) and opens the compose screen. */
    static WriteMailActivity write(MessageActivity msg, int item) {
        click(msg.findViewById(R.id.tabReply));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return Robolectric.buildActivity(WriteMailActivity.class, next(msg)).setup().get();
    }

    /** Types an address into the field and commits it with Enter, as a user does. */
    static void address(WriteMailActivity w, int field, String address) throws InterruptedException {
        Thread.sleep(60); // the Enter handler skips presses within 50 ms of the last one
        EditText e = w.findViewById(field);
        e.setText(address);
        // Enter commits the text as a recipient; the empty field afterwards shows it was taken.
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("", e.getText().toString());
    }

    /** Adds a file as an attachment through the attach menu's gallery pick. */
    static void attach(WriteMailActivity w, File file) {
        click(w.findViewById(R.id.ivAttach));
        ShadowPopupMenu menu = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        // The popup's listener is called directly with action_0, the gallery entry, which starts
        // an ACTION_PICK; the file's Uri comes back as the pick's result.
        menu.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.action_0));
        Intent pick = next(w);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(w).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
