package me.ele.qichat.app.start;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.support.util.PrefsUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import me.ele.qichat.R;
import me.ele.qichat.app.activity.AmendPwdActivity;
import me.ele.qichat.app.activity.LoginActivity;
import me.ele.qichat.app.activity.RestorePwdActivity;
import me.ele.qichat.app.view.SimpleAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends Ui {
    static final String NEW = "Newpass@2025x";

    @After
    public void putPasswordsBack() {
        for (String name : new String[]{"sunli", "chenjing"})
            store().findUser(name).addProperty("password", PASSWORD);
    }

    static String password(String name) {
        return store().findUser(name).get("password").getAsString();
    }

    /** The message of the screen's tip dialog, if one shows. */
    static String tip() {
        // Returns the message of the first tip dialog that is still showing, or null when there is
        // none.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof SimpleAlertDialog && d.isShowing())
                return ((TextView) d.findViewById(R.id.tv_content)).getText().toString();
        return null;
    }

    static void closeTip() {
        // Dismisses every tip, so the next tip() call sees only one shown afterwards.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof SimpleAlertDialog) d.dismiss();
    }

    @Test
    public void restoreForgottenPasswordInThreeSteps() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.btn_forget_password);
        Activity restore = follow(login);
        ViewFlipper steps = restore.findViewById(R.id.vfView);
        type(restore, R.id.etEmail, "sunli");
        type(restore, R.id.etIdentity, "1077");
        click(restore, R.id.tvBtn);
        // Child 1 of the flipper is the SMS-code step, reached once the account and ID digits are
        // accepted.
        waitFor("code step", () -> steps.getDisplayedChild() == 1);
        // The alert names this account's phone number.
        assertTrue(((TextView) restore.findViewById(R.id.tvPhoneAlert)).getText().toString().contains("13800000007"));

        type(restore, R.id.etVerify, store().smsCodeOf("1007"));
        click(restore, R.id.tvBtn);
        waitFor("password step", () -> steps.getDisplayedChild() == 2);
        type(restore, R.id.etPassword, NEW);
        type(restore, R.id.etConfirmPassword, NEW);
        click(restore, R.id.tvBtn);
        waitFor("reset", restore::isFinishing);
        assertEquals("密码重置成功！", toast());
        // The store now holds the new password, so the change reached the server.
        assertEquals(NEW, password("sunli"));
    }

    @Test
    public void restoreRefusesWrongIdentityCodeAndWeakPasswords() {
        RestorePwdActivity restore = open(RestorePwdActivity.class);
        ViewFlipper steps = restore.findViewById(R.id.vfView);
        type(restore, R.id.etEmail, "sunli");
        type(restore, R.id.etIdentity, "9999");
        click(restore, R.id.tvBtn);
        waitFor("tip", () -> tip() != null);
        assertEquals("账号或身份证后4位不正确", tip());
        // A refused identity keeps the flipper on its first step.
        assertEquals(0, steps.getDisplayedChild());

        closeTip();
        type(restore, R.id.etIdentity, "1077");
        click(restore, R.id.tvBtn);
        waitFor("code step", () -> steps.getDisplayedChild() == 1);
        // Picks whichever of two codes differs from the real one, so this code is always wrong.
        type(restore, R.id.etVerify, "000000".equals(store().smsCodeOf("1007")) ? "111111" : "000000");
        click(restore, R.id.tvBtn);
        waitFor("tip", () -> tip() != null);
        assertEquals("验证码错误", tip());
        assertEquals(1, steps.getDisplayedChild());

        closeTip();
        type(restore, R.id.etVerify, store().smsCodeOf("1007"));
        click(restore, R.id.tvBtn);
        waitFor("password step", () -> steps.getDisplayedChild() == 2);
        type(restore, R.id.etPassword, NEW);
        type(restore, R.id.etConfirmPassword, NEW + "1");
        click(restore, R.id.tvBtn);
        // Asserted without waiting: a mismatched confirmation is caught on the click itself.
        assertEquals("两次输入的密码不一致", tip());
        type(restore, R.id.etPassword, "Short@1");
        type(restore, R.id.etConfirmPassword, "Short@1");
        click(restore, R.id.tvBtn);
        // Short and then digit-less passwords are refused with the screen's own string resources.
        assertEquals(restore.getString(R.string.password_check_len_error_tip), tip());
        type(restore, R.id.etPassword, "nodigits@abcdef");
        type(restore, R.id.etConfirmPassword, "nodigits@abcdef");
        click(restore, R.id.tvBtn);
        assertEquals(restore.getString(R.string.password_check_char_error_tip), tip());
        // None of the refused tries changed the stored password.
        assertEquals(PASSWORD, password("sunli"));
    }

    @Test
    public void changePasswordChecksOldPasswordFirst() {
        // Puts the account and its password into preferences before the screen opens.
        PrefsUtils.put(RuntimeEnvironment.getApplication(), "QiChat_UserName", "chenjing");
        PrefsUtils.put(RuntimeEnvironment.getApplication(), "QiChat_PWD", PASSWORD);
        AmendPwdActivity amend = open(AmendPwdActivity.class);
        type(amend, R.id.et_oldpwd, "Other@20240x");
        type(amend, R.id.et_newpwd, NEW);
        type(amend, R.id.et_newpwd_again, NEW);
        click(amend, R.id.btn_headtext);
        // A wrong old password is answered with a toast, and the server's password stays as it
        // was.
        assertEquals("原密码错误", toast());
        assertEquals(PASSWORD, password("chenjing"));
    }
}
