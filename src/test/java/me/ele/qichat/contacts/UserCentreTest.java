package me.ele.qichat.contacts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.eldaza.mqttsdk.MQTTUtil;
import com.support.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.App;
import me.ele.qichat.app.activity.AboutActivity;
import me.ele.qichat.app.activity.AmendPwdActivity;
import me.ele.qichat.app.activity.LoginActivity;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.app.activity.MessageNotifySettingActivity;
import me.ele.qichat.app.activity.UserInfoAcitivity;
import me.ele.qichat.core.util.ConfigStore;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /** Own profile, notification switches, about and the update check from the user centre. */
    @Test
    public void profileSettingsAboutUpdate() {
        MainActivity main = Ui.mainSynced("lina");
        Ui.tapText(main, "我的");
        Ui.waitFor("own name", () -> Ui.shows(main, "李娜") && Ui.shows(main, "研发经理"));

        Ui.click(main.findViewById(R.id.ll_userInfo));
        UserInfoAcitivity me = Ui.next(main, UserInfoAcitivity.class);
        Ui.waitFor("profile", () -> Ui.shows(me, "E1002") && Ui.shows(me, "研发部"));

        Ui.tapText(main, "消息设置");
        MessageNotifySettingActivity settings = Ui.next(main, MessageNotifySettingActivity.class);
        ToggleButton vibrate = settings.findViewById(R.id.toggleButton), sound = settings.findViewById(R.id.tbSound);
        assertTrue(vibrate.isChecked() && sound.isChecked());
        Ui.click(sound);
        assertFalse(ConfigStore.isNewMsgIsSound(settings));
        assertTrue(ConfigStore.isNewMsgIsShake(settings));
        assertFalse(settings.findViewById(R.id.layout_manager_mode).isShown()); // not on the white list

        Ui.tapText(main, "关于");
        assertTrue(Ui.shows(Ui.next(main, AboutActivity.class), "v1.0"));

        Ui.tapText(main, "检查更新");
        Ui.waitFor("update answer", () -> "已经是最新版本,无需更新!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A white-listed manager turns the manager mode off and on again; the server keeps it. */
    @Test
    public void managerMode() {
        MainActivity main = Ui.mainSynced("zhangwei");
        Ui.tapText(main, "我的");
        Ui.tapText(main, "消息设置");
        MessageNotifySettingActivity settings = Ui.next(main, MessageNotifySettingActivity.class);
        Ui.waitFor("mode shown on", () -> drawable(settings) == R.drawable.toggle_btn_open);
        Ui.click(settings.findViewById(R.id.btn_manager_mode));
        Ui.waitFor("mode off", () -> drawable(settings) == R.drawable.toggle_btn_close);
        assertFalse(Stands.backend.store().userById("1001").get("managerMode").getAsBoolean());
        Ui.click(settings.findViewById(R.id.btn_manager_mode));
        Ui.waitFor("mode on", () -> drawable(settings) == R.drawable.toggle_btn_open);
        assertTrue(Stands.backend.store().userById("1001").get("managerMode").getAsBoolean());
    }

    /** Changing the password checks the inputs, then the server takes it and the app signs in again. */
    @Test
    public void changePassword() throws InterruptedException {
        MainActivity main = Ui.mainSynced("wangdan");
        Ui.tapText(main, "我的");
        Ui.tapText(main, "修改密码");
        AmendPwdActivity pwd = Ui.next(main, AmendPwdActivity.class);
        String[][] tries = {{"Qichat@2024", "Qichat@2025x", "Qichat@2025y", "两次输入的密码不一致"},
                {"wrong", "Qichat@2025x", "Qichat@2025x", "原密码错误"},
                {"Qichat@2024", "Qichat@2025x", "Qichat@2025x", "密码修改成功"}};
        for (String[] t : tries) {
            Thread.sleep(310); // the screen drops taps within 300 ms of the last one
            ((EditText) pwd.findViewById(R.id.et_oldpwd)).setText(t[0]);
            ((EditText) pwd.findViewById(R.id.et_newpwd)).setText(t[1]);
            ((EditText) pwd.findViewById(R.id.et_newpwd_again)).setText(t[2]);
            Ui.click(pwd.findViewById(R.id.btn_headtext));
            Ui.waitFor(t[3], () -> t[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals("Qichat@2025x", Stands.backend.store().userById("1010").get("password").getAsString());
        Ui.waitFor("signed in again", () -> {
            Intent i = shadowOf(pwd).getNextStartedActivity();
            return i != null && MainActivity.class.getName().equals(i.getComponent().getClassName());
        });
        Stands.backend.store().userById("1010").addProperty("password", "Qichat@2024");
    }

    /** Logging out asks first, then clears the saved password and device, leaves MQTT and shows the login. */
    @Test
    public void logOut() {
        MainActivity main = Ui.mainSynced("wanglei");
        Ui.waitFor("online", () -> MQTTUtil.STATUS_CONN == 1 && Stands.broker.isConnected("1009"));
        Ui.tapText(main, "我的");
        Ui.tapText(main, "退出登录");
        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn));
        assertTrue(Stands.broker.isConnected("1009"));
        Ui.tapText(main, "退出登录");
        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
        Ui.waitFor("login screen", () -> {
            Intent i = shadowOf(main).getNextStartedActivity();
            return i != null && LoginActivity.class.getName().equals(i.getComponent().getClassName());
        });
        assertTrue(main.isFinishing());
        assertEquals("", PrefsUtils.get(App.context, "QiChat_PWD", "x"));
        assertEquals("wanglei", PrefsUtils.get(App.context, "QiChat_UserName", "")); // kept for the next login
        Ui.waitFor("offline", () -> !Stands.broker.isConnected("1009"));
        Ui.waitFor("device cleared", () -> "".equals(Stands.backend.store().userById("1009").get("device").getAsString()));
    }

    private static int drawable(MessageNotifySettingActivity a) {
        return shadowOf(a.findViewById(R.id.btn_manager_mode).getBackground()).getCreatedFromResId();
    }
}
