/*
 * Runs the channel push and unfollow paths end to end against the test MQTT broker (Stands.broker)
 * and HTTP backend (Stands.backend). Each test first calls online(), which logs in through the
 * login screen, starts the requested IM service by hand and waits until the broker reports the
 * session connected. One test publishes an article to that session's topic and follows it from the
 * conversation list to the chat and then to the browser. The other unfollows a channel through a
 * direct backend call and watches the open channel list react. endIm runs after every test and
 * tears down the MQTT client that MQTTUtil holds.
 */
package me.ele.qichat.ui.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.eldaza.mqttsdk.MQTTUtil;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.LoginActivity;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.app.service.IMChatContactService;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;
import me.ele.qichat.core.util.TokenCallback;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.ui.browser.WebBrowserActivity;
import stub.server.MqttBroker;

/** A channel article pushed over the IM server (type 4, content type 201) reaches the channel's conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChannelArticlePushTest extends ChanCase {
    /**
     * Robolectric's application, read through its shadow to collect the service starts the login
     * asks for.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Waits for the disconnect to finish whether it succeeds or fails; tokenExpire and onConflict
     * leave the flag unset, so only those two outcomes end the wait. Afterwards the client's
     * resources are released and MQTTUtil's stored client is set to null.
     */
    @After
    public void endIm() {
        MqttAndroidClient client = MQTTUtil.getClient();
        // A test that never went online leaves no client, and there is nothing to disconnect.
        if (client == null) return;
        // A one-element array, because the anonymous listener can only write to a final local and
        // the waitFor lambda reads the same slot.
        boolean[] done = new boolean[1];
        MQTTUtil.disConnect(new MQTTUtil.MQTTConnectListener() {
            public void onSuccess(IMqttToken token) {
                done[0] = true;
            }

            public void tokenExpire() {
            }

            public void onConflict() {
            }

            public void onFailure(Exception e) {
                done[0] = true;
            }
        });
        waitFor("the app's disconnect", () -> done[0]);
        client.unregisterResources();
        MQTTUtil.setClient(null);
    }

    /** Logs in as lina, starts the IM service the login asks for and waits until the IM server has her. */
    private MainActivity online() {
        // Each online() call logs in afresh with the fixed test account.
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edit_email)).setText("lina");
        ((EditText) login.findViewById(R.id.edit_password)).setText("Qichat@2024");
        login.findViewById(R.id.btn_login).performClick();
        Intent[] im = new Intent[1];
        // Drains every service start recorded so far and keeps one aimed at IMChatContactService;
        // other starts are skipped, and it keeps polling until such an intent shows up.
        waitFor("the IM service start", () -> {
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
                if (IMChatContactService.class.getName().equals(i.getComponent().getClassName())) im[0] = i;
            return im[0] != null;
        });
        // Robolectric records service starts but does not run them, so the service is built from
        // the captured intent and given startCommand with flags 0 and startId 1.
        Robolectric.buildService(IMChatContactService.class, im[0]).create().startCommand(0, 1);
        waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = follow(login, MainActivity.class);
        // "1002" is the broker-side id the session connects as; the article test publishes to the
        // same id.
        waitFor("online", () -> Stands.broker.isConnected("1002"));
        return main;
    }

    @Test
    public void pushedArticleShowsInChannelChatAndOpens() throws Exception {
        MainActivity main = online();

        // The article itself travels as a JSON string inside the "msg" field of the outer message,
        // not as a nested object.
        JSONObject article = new JSONObject().put("id", "501").put("at", "企聊入门").put("des", "第一次使用");
        // Topic type 4 with "101/sys_ast" and astid 101 target channel 101; ct 201 marks the
        // payload as an article card.
        Stands.broker.publishTo("1002", MqttBroker.topic(4, "101/sys_ast"), new JSONObject().put("mi", "a-501").put("ct", 201)
                .put("un", "企聊助手").put("astid", "101").put("msg", article.toString()).toString().getBytes(StandardCharsets.UTF_8));
        ListView rooms = main.findViewById(R.id.msglistView);
        // Exactly one row is expected: the single push creates one conversation for the channel.
        waitFor("the channel's conversation", () -> rooms.getAdapter().getCount() == 1);
        rooms.performItemClick(rooms.getChildAt(0), 0, 0);
        ChatActivityNew chat = follow(main, ChatActivityNew.class);
        // The chat opens with chatType 4, the same type the push topic used.
        assertEquals(4, chat.getIntent().getIntExtra("chatType", 0));
        waitFor("the article card", () -> texts(chat).contains("企聊入门"));
        clickText(chat, "企聊入门");
        waitFor("article opened", () -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent web = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        // The browser URL must carry a token of word characters and the pushed article's id, 501;
        // the URL is also the failure message.
        assertTrue(web.getStringExtra("extra_url"), web.getStringExtra("extra_url").matches(".*/im/html/card/#/detail\\?token=\\w+&id=501"));
    }

    @Test
    public void unfollowElsewhereIsAnnouncedAndListFollows() throws Exception {
        online();
        ChannelMainListActivity list = open(ChannelMainListActivity.class, new Intent());
        waitFor("followed channels", () -> texts(list).contains("企聊助手"));
        String[] token = new String[1];
        // The token arrives by callback, so the test polls until onSuccess has filled the slot;
        // onError leaves it null, and the wait then times out.
        TokenManager.getInstance().getToken(new TokenCallback() {
            public void onSuccess(String t) {
                token[0] = t;
            }

            public void onError() {
            }
        });
        waitFor("token", () -> token[0] != null);
        // Channel 101 is unfollowed on the server directly, outside the app, so the list can only
        // learn of it from the server's announcement.
        HttpURLConnection c = (HttpURLConnection) new URL(Stands.backend.baseUrl() + "/appservice/helper/unfollow").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(new JSONObject().put("token", token[0]).put("id", "101").toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        // The unfollowed channel leaves the list, and the check after it confirms the rest of the
        // list is still shown.
        waitFor("list follows the announcement", () -> !texts(list).contains("企聊助手"));
        assertTrue(texts(list).contains("行政通知"));
    }
}
