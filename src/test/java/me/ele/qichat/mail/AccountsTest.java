/*
 * Exercises the mail account screens under Robolectric with a signed-in user. The first test walks
 * the settings chain by building each screen from the intent its predecessor started. It then
 * hands each result back up the chain with receiveResult, innermost first, because activities
 * built separately get no results on their own. The second test feeds the add-account form invalid
 * input, checking the toast for each, and then a valid provider address whose hosts are filled in.
 */
package me.ele.qichat.mail;

import static me.ele.qichat.mail.Mail.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import me.ele.qichat.R;
import me.ele.qichat.app.bean.MailAccount;
import me.ele.qichat.core.util.ConfigStore;
import me.ele.qichat.ui.mail.AddAccountActivity;
import me.ele.qichat.ui.mail.ConfigActivity;
import me.ele.qichat.ui.mail.EmailsActivity;
import me.ele.qichat.ui.mail.MailListActivity;
import me.ele.qichat.ui.mail.SetActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Runs before each test, so start() has run and the user is signed in before any screen is
     * built.
     */
    @Before
    public void setUp() throws Exception {
        start();
        signIn("zhangwei");
    }

    /** No account: the mailbox offers settings, a hand-configured account with a wrong password is reported, listed and removed. */
    @Test
    public void addAccountByHandReportsWrongPasswordListsAndRemovesIt() {
        MailListActivity box = Robolectric.buildActivity(MailListActivity.class).setup().get();
        clickInDialog("设置邮箱");
        Intent toSet = next(box);
        SetActivity set = Robolectric.buildActivity(SetActivity.class, toSet).setup().get();
        click(set.findViewById(R.id.tvAddAccount));
        Intent toEmails = next(set);
        EmailsActivity emails = Robolectric.buildActivity(EmailsActivity.class, toEmails).setup().get();
        click(emails.findViewById(R.id.other_email));
        Intent toAdd = next(emails);
        AddAccountActivity add = Robolectric.buildActivity(AddAccountActivity.class, toAdd).setup().get();
        type(add, R.id.etUsername, ME);
        type(add, R.id.etPassword, "wrong");
        click(add.findViewById(R.id.btnLogin));
        // The login button here leads to the server settings screen, which the test points at the
        // local IMAP and SMTP ports.
        Intent toConfig = next(add);
        ConfigActivity cfg = Robolectric.buildActivity(ConfigActivity.class, toConfig).setup().get();
        type(cfg, R.id.etRecHost, "127.0.0.1");
        type(cfg, R.id.etRecPost, "" + imapPort());
        type(cfg, R.id.etSendHost, "127.0.0.1");
        type(cfg, R.id.etSendPost, "" + smtpPort());
        click(cfg.findViewById(R.id.btn_headtext));
        assertTrue(cfg.isFinishing());
        // Results go back in reverse order of the chain, and each receiving screen is expected to
        // finish on its result, as the asserts after each step check. Only ConfigActivity's result
        // carries data; the later steps pass just the result code.
        shadowOf(add).receiveResult(toConfig, shadowOf(cfg).getResultCode(), shadowOf(cfg).getResultIntent());
        assertTrue(add.isFinishing());
        shadowOf(emails).receiveResult(toAdd, shadowOf(add).getResultCode(), null);
        assertTrue(emails.isFinishing());
        shadowOf(set).receiveResult(toEmails, shadowOf(emails).getResultCode(), null);

        // The login with the wrong password is only tried once the chain is back at SetActivity,
        // and it ends later, so the test polls for the failure dialog.
        waitFor("login failure", () -> dialog() != null && texts(dialog()).contains("登录失败"));
        assertTrue(texts(dialog()).contains("帐号或密码错误"));
        clickInDialog("确定");
        // The account stays listed in SetActivity even though its login failed.
        View list = set.findViewById(R.id.llContainer);
        assertEquals(ME, ((TextView) list.findViewById(R.id.tvUsername)).getText().toString());

        click(list.findViewById(R.id.btnDel));
        clickInDialog("删除");
        // After the deletion is confirmed, the row is gone from the container and the stored
        // account list is empty.
        assertNull(set.findViewById(R.id.llContainer).findViewById(R.id.tvUsername));
        assertTrue(ConfigStore.getMailAccounts(RuntimeEnvironment.getApplication()).isEmpty());
    }

    /** A provider's account: a bad address, a missing password and a known address are refused; a new one gets the provider's hosts. */
    @Test
    public void addAccountChecksInputAndFillsProviderHosts() {
        account(ME, PW);
        AddAccountActivity add = Robolectric.buildActivity(AddAccountActivity.class,
                new Intent().putExtra("email", "@qq.com").putExtra("email_name", "QQ邮箱")).setup().get();
        // Each case is username, password and expected toast: an address without an at sign, an
        // empty password, and ME, already stored by account(ME, PW) above. No case may close the
        // screen.
        String[][] cases = {{"zhangwei", PW, "请填写正确的邮箱地址！"}, {"123@qq.com", "", "请输入密码！"}, {ME, PW, "该邮箱账户已经添加过了"}};
        for (String[] c : cases) {
            type(add, R.id.etUsername, c[0]);
            type(add, R.id.etPassword, c[1]);
            click(add.findViewById(R.id.btnLogin));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertFalse(add.isFinishing());
        }
        type(add, R.id.etUsername, "123@qq.com");
        type(add, R.id.etPassword, "secret");
        click(add.findViewById(R.id.btnLogin));
        assertEquals(1, shadowOf(add).getResultCode());
        // Index 1, because ME's account stored at the start of the test holds index 0.
        MailAccount qq = ConfigStore.getMailAccounts(RuntimeEnvironment.getApplication()).get(1);
        assertEquals("imap.qq.com", qq.getReceivehost());
        assertEquals("smtp.qq.com", qq.getSendhost());
        assertEquals("secret", qq.getPassword());
    }

    /**
     * Sets the field's text directly, without key events.
     */
    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
