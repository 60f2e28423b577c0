package me.ele.qichat.app.start;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.support.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.ele.qichat.R;
import me.ele.qichat.app.activity.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Ui {

    @Test
    public void goodAccountReachesMainWithItsTabs() {
        LoginActivity login = open(LoginActivity.class);
        Activity main = logIn(login, "zhangwei", PASSWORD);
        assertTrue(login.isFinishing());
        // The accepted account name is kept in preferences under QiChat_UserName.
        assertEquals("zhangwei", PrefsUtils.get(login, "QiChat_UserName", ""));
        RadioGroup tabs = main.findViewById(R.id.rg_maintab);
        // At least four tabs, not an exact count.
        assertTrue(tabs.getChildCount() >= 4);
        assertFalse(main.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edit_email, "lina");
        type(login, R.id.edit_password, "Wrong@202400");
        click(login, R.id.btn_login);
        waitFor("answer", () -> login.findViewById(R.id.btn_login).isEnabled());
        assertEquals("用户名或密码错误", toast());
        // A failure opens no other screen, and a single failure keeps the captcha row hidden.
        assertNull(started(login));
        assertEquals(View.GONE, login.findViewById(R.id.llCode).getVisibility());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edit_email, "lina");
        type(login, R.id.edit_password, "");
        click(login, R.id.btn_login);
        assertEquals("用户名或密码未填写", toast());
        // Asserted without any wait: the refusal follows straight from the click, and the button
        // still being enabled shows that no request went out.
        assertTrue("no request sent", login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void repeatedFailuresAskForCaptchaWhichThenLetsIn() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edit_email, "zhaolei");
        // Three failed tries with different passwords bring up the captcha for this account.
        for (int i = 0; i < 3; i++) {
            type(login, R.id.edit_password, "Wrong@20240" + i);
            click(login, R.id.btn_login);
            waitFor("answer", () -> login.findViewById(R.id.btn_login).isEnabled());
        }
        ImageView captcha = login.findViewById(R.id.ivVerifyCode);
        // the stand-in's captcha is 100 x 40, the layout's placeholder 80 x 32
        waitFor("captcha image", () -> ((BitmapDrawable) captcha.getDrawable()).getBitmap().getWidth() == 100);
        assertEquals(View.VISIBLE, login.findViewById(R.id.llCode).getVisibility());

        String first = store().captchaOf("zhaolei");
        // Tapping the image asks for a new captcha; the wait needs both a changed code in the
        // store and the spinner gone.
        click(login, R.id.ivVerifyCode);
        waitFor("new captcha", () -> !first.equals(store().captchaOf("zhaolei"))
                && login.findViewById(R.id.progressBar).getVisibility() == View.GONE);

        type(login, R.id.etVerifyCode, "12");
        type(login, R.id.edit_password, PASSWORD);
        click(login, R.id.btn_login);
        // With a wrong code, even the right password is refused.
        assertEquals("验证码错误", toast());
        // The store's current code, read after the refresh, lets the login through.
        type(login, R.id.etVerifyCode, store().captchaOf("zhaolei"));
        submit(login);
    }
}
