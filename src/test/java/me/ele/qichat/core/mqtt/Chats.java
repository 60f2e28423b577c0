package me.ele.qichat.core.mqtt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.ele.qichat.R;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The chat screen as its user sees and drives it. */
final class Chats {
    private Chats() {
    }

    /** Taps a conversation row and opens the chat screen it starts. */
    static ChatActivityNew open(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.msglistView);
        list.performItemClick(list.getChildAt(position), position, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivityNew.class, open).setup().get();
    }

    static RecyclerView list(ChatActivityNew chat) {
        return chat.findViewById(R.id.listView);
    }

    static int count(ChatActivityNew chat) {
        return list(chat).getAdapter().getItemCount();
    }

    /** A message row as the user reads it: "text|sending", "text|failed" or "text|" . */
    static String bubble(ChatActivityNew chat, int position) {
        View row = row(chat, position);
        View progress = row.findViewById(R.id.progressBar), fail = row.findViewById(R.id.iv_fail_icon);
        TextView text = row.findViewById(R.id.tv_content_text);
        if (text == null) {
            text = findText(row);
        }
        return text.getText() + "|" + (progress != null && progress.getVisibility() == View.VISIBLE ? "sending"
                : fail != null && fail.getVisibility() == View.VISIBLE ? "failed" : "");
    }

    /** A message row, freshly bound as the list shows it. */
    @SuppressWarnings("unchecked")
    static View row(ChatActivityNew chat, int position) {
        RecyclerView rv = list(chat);
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    /** Taps OK on the dialog on screen. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
    }

    private static TextView findText(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            return (TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static String last(ChatActivityNew chat) {
        return bubble(chat, count(chat) - 1);
    }

    /** Types the text and taps send. */
    static void send(ChatActivityNew chat, String text) {
        ((EditText) chat.findViewById(R.id.msgText)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    /** What a device receives, as "topic payload" lines. */
    static List<String> inbox(MqttClient device) {
        List<String> got = new CopyOnWriteArrayList<>();
        device.setCallback(new MqttCallback() {
            public void connectionLost(Throwable cause) {
            }

            public void messageArrived(String topic, MqttMessage message) {
                got.add(topic.substring(13) + " " + new String(message.getPayload(), StandardCharsets.UTF_8));
            }

            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        return got;
    }
}
