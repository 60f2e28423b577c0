/*
 * Checks that a rider cannot write to a whitelisted manager. The test logs in, waits for id 1001
 * to be on the white list, opens a chat with another user's device client, waits for the chat
 * screen's private restricted flag, then sends and expects a blocking dialog and no new bubble.
 */
package me.ele.qichat.core.mqtt;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.lang.reflect.Field;

import me.ele.qichat.R;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;
import me.ele.qichat.core.sync.WhiteListManager;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ManagerModeTest {
    private static boolean restricted(ChatActivityNew chat) throws Exception {
        // The flag is private, so it is read by reflection; renaming the field in ChatActivityNew
        // makes getDeclaredField throw NoSuchFieldException.
        Field f = ChatActivityNew.class.getDeclaredField("isRestrictedStaff");
        f.setAccessible(true);
        return f.getBoolean(chat);
    }

    @Test
    public void riderCannotWriteToAWhitelistedManagerInManagerMode() throws Exception {
        MainActivity main = Im.loginToMain("zhouqi"); // a rider
        Im.waitFor("the white list", () -> WhiteListManager.getInstance().isWhiteList("1001"));
        MqttClient device = Im.device("zhangwei", "dev-zhang");
        ChatActivityNew chat = Chats.openFrom(main, device, "张伟", "1011");
        Im.waitFor("the manager mode", () -> {
            try {
                // BooleanSupplier cannot throw checked exceptions, so reflection failures are
                // rethrown as AssertionError and fail the test at once.
                return restricted(chat);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        Chats.send(chat, "请假");
        assertEquals("你暂时不能向该员工发送消息", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // A count of 1 means the send added no bubble to the single one already there.
        assertEquals(1, Chats.count(chat)); // nothing went out

        device.disconnect();
    }
}
