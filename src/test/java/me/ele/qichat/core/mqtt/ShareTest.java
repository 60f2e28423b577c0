/*
 * Checks that a page's link, a channel card or a picture can be shared from the share screen into
 * an existing chat. Each test signs in as lina and connects a second client as zhangwei, whose
 * first text gives lina one conversation to pick. The share screen is built from the intent the
 * main screen starts, its second row is picked and the dialog confirmed, and zhang's inbox is then
 * read. Each message is JSON after its first space, and its "ct" field and nested "msg" are
 * checked.
 */
package me.ele.qichat.core.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.core.mqtt.ui.ShareActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /** The share screen as a page's share button opens it; picks the first chat and confirms. */
    private static ShareActivity share(Intent intent, String to) {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        ListView rooms = share.findViewById(R.id.at_listview);
        // The list must hold two rows before position 1 can be clicked; with the single
        // conversation that exists, row 1 is the one picked.
        Im.waitFor("the chats", () -> rooms.getAdapter().getCount() == 2);
        // No real row view is passed: the list's item-click handling gets position 1 and id 1
        // only.
        rooms.performItemClick(null, 1, 1);
        // The confirm dialog names the chosen chat, so this checks that the right chat was hit
        // before confirming.
        assertEquals(to, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        Chats.confirm();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
        return share;
    }

    @Test
    public void linkAndChannelSharedIntoAChat() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        List<String> toZhang = Chats.inbox(zhang);
        // A text from zhang is needed first: without a conversation, the share screen's list would
        // not reach the two rows that share() waits for.
        zhang.publish("01002", Im.text("张伟", "m-70", "在吗"), 1, false);
        Im.waitFor("the conversation", () -> Chats.rooms(main) == 1);

        // The static starter only starts the activity on main; the started intent is taken from
        // main's shadow and built by share().
        ShareActivity.startActivity(main, "http://127.0.0.1/news/1", "公司新闻", "");
        share(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity(), "张伟");
        Im.waitFor("zhang's link", () -> toZhang.size() == 1);
        // The substring keeps the leading space, which the JSON parser skips; everything before
        // the first space is dropped.
        JSONObject link = new JSONObject(toZhang.get(0).substring(toZhang.get(0).indexOf(' ')));
        assertEquals(6, link.getInt("ct"));
        // The "msg" field is itself a JSON string, so it is parsed a second time to reach url and
        // tt.
        JSONObject shared = new JSONObject(link.getString("msg"));
        assertEquals("http://127.0.0.1/news/1 公司新闻", shared.getString("url") + " " + shared.getString("tt"));

        ShareActivity.shareChannel(main, "501", "企业之声", "");
        share(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity(), "张伟");
        Im.waitFor("zhang's channel card", () -> toZhang.size() == 2);
        JSONObject card = new JSONObject(toZhang.get(1).substring(toZhang.get(1).indexOf(' ')));
        assertEquals(101, card.getInt("ct"));
        assertTrue(card.getString("msg"), card.getString("msg").contains("企业之声"));
        // count(*) comes back as text, hence "2": both shared messages, of types 6 and 101, must
        // be stored with status 1.
        Im.waitFor("both stored", () -> "2".equals(Im.query("SELECT count(*) FROM r_s_1001_1002 WHERE message_type IN (6, 101) AND message_status = 1")));
        zhang.disconnect();
    }

    @Test
    public void imageSharedIsUploadedSentAndOpensTheChat() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        List<String> toZhang = Chats.inbox(zhang);
        zhang.publish("01002", Im.text("张伟", "m-71", "在吗"), 1, false);
        Im.waitFor("the conversation", () -> Chats.rooms(main) == 1);
        // A 40×20 PNG written to the app's files directory is the picture handed to shareImage.
        File png = new File(main.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ShareActivity.shareImage(main, png.getPath());
        // Built by hand rather than through share(), because an image share ends by opening the
        // chat instead of with the toast that share() asserts.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        ListView rooms = share.findViewById(R.id.at_listview);
        Im.waitFor("the chats", () -> rooms.getAdapter().getCount() == 2);
        rooms.performItemClick(null, 1, 1);
        Chats.confirm();
        // The screen finishes only after the send, so this is polled rather than asserted at once.
        Im.waitFor("the chat opened", share::isFinishing);
        Intent chat = org.robolectric.Shadows.shadowOf(share).getNextStartedActivity();
        // Chat id and type are joined into one string so that a single assertion checks both; -1
        // would mean the extra is missing.
        assertEquals("1001 0", chat.getStringExtra("chatId") + " " + chat.getIntExtra("chatType", -1));
        Im.waitFor("zhang's image", () -> toZhang.size() == 1);
        JSONObject image = new JSONObject(toZhang.get(0).substring(toZhang.get(0).indexOf(' ')));
        assertEquals(2, image.getInt("ct"));
        // The image message's "msg" is a JSON array; the "h" of its first entry is the hash under
        // which the backend store keeps the uploaded file.
        String hash = new JSONArray(image.getString("msg")).getJSONObject(0).getString("h");
        assertTrue(Stands.backend.store().file(hash).length > 0); // the upload is on the server
        zhang.disconnect();
    }
}
