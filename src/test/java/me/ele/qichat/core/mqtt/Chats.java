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
import me.ele.qichat.ui.chat.AtListActivityNew;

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

    /** The backend's groups now, to put back after a test with groupsBack. */
    static java.util.Set<String> groups() {
        synchronized (me.ele.qichat.Stands.backend.store()) {
            return new java.util.HashSet<>(me.ele.qichat.Stands.backend.store().groups.keySet());
        }
    }

    static void groupsBack(java.util.Set<String> before) {
        synchronized (me.ele.qichat.Stands.backend.store()) {
            me.ele.qichat.Stands.backend.store().groups.keySet().retainAll(before);
        }
    }

    /** How many conversations the main screen lists. */
    static int rooms(MainActivity main) {
        return ((ListView) main.findViewById(R.id.msglistView)).getAdapter().getCount();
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
        View row = row(list(chat), position);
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
    static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    /** The first view under root of the type that passes the check, or null. */
    static <T extends View> T find(View root, Class<T> type, java.util.function.Predicate<T> check) {
        if (type.isInstance(root) && check.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type, check);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Opens a one-to-one chat the way a new message from that user leads to it. */
    static ChatActivityNew openFrom(MainActivity main, MqttClient from, String fromName) throws Exception {
        return openFrom(main, from, fromName, "1002");
    }

    static ChatActivityNew openFrom(MainActivity main, MqttClient from, String fromName, String to) throws Exception {
        from.publish("0" + to, Im.text(fromName, java.util.UUID.randomUUID().toString(), "在吗"), 1, false);
        ListView list = main.findViewById(R.id.msglistView);
        Im.waitFor("the conversation", () -> list.getAdapter().getCount() > 0 && Im.row(list, 0).startsWith(fromName));
        ChatActivityNew chat = open(main, 0);
        Im.waitFor("the history", () -> count(chat) > 0);
        return chat;
    }

    /** Lays the screen out as a 720x1280 window would, so lists have their rows. */
    static void layout(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Long-presses a message's text and returns the menu the window built for it. */
    static android.view.Menu longPress(ChatActivityNew chat, int position) throws Exception {
        return longPress(chat, position, R.id.tv_content_text);
    }

    /** Long-presses this view of a message row and returns the menu the window built for it. */
    static android.view.Menu longPress(ChatActivityNew chat, int position, int viewId) throws Exception {
        layout(chat);
        RecyclerView rv = list(chat);
        View row = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAdapterPosition(rv.getChildAt(i)) == position) {
                row = rv.getChildAt(i);
            }
        }
        row.findViewById(viewId).performLongClick();
        java.lang.reflect.Field f = chat.getWindow().getClass().getDeclaredField("mContextMenu");
        f.setAccessible(true);
        return (android.view.Menu) f.get(chat.getWindow());
    }

    /** Picks the menu item with this title. */
    static void pick(android.view.Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    static View row(ChatActivityNew chat, int position) {
        return row(list(chat), position);
    }

    /** The text a message row shows. */
    static String text(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).findViewById(R.id.tv_content_text)).getText().toString();
    }

    /** Pulls the list down to refresh. */
    static void refresh(android.support.v4.widget.SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /** Types "@" in a group chat and picks the member from the list that opens. */
    static void mention(ChatActivityNew chat, String name) {
        ((EditText) chat.findViewById(R.id.msgText)).getText().insert(((EditText) chat.findViewById(R.id.msgText)).getSelectionStart(), "@");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        org.junit.Assert.assertEquals(AtListActivityNew.class.getName(), pick.getComponent().getClassName());
        AtListActivityNew at = Robolectric.buildActivity(AtListActivityNew.class, pick).setup().get();
        RecyclerView members = at.findViewById(R.id.at_listview);
        Im.waitFor("the members", () -> members.getAdapter() != null && members.getAdapter().getItemCount() > 0
                && members.getVisibility() == View.VISIBLE);
        layout(at);
        find(members, View.class, v -> v.getParent() == members && find(v, TextView.class, t -> t.getText().toString().startsWith(name)) != null).performClick();
        org.junit.Assert.assertTrue(at.isFinishing());
        shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK, shadowOf(at).getResultIntent());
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

    /** The chat messages a device receives, as "topic payload" lines (topic without its time). */
    static List<String> inbox(MqttClient device) {
        List<String> got = new CopyOnWriteArrayList<>();
        device.setCallback(new MqttCallback() {
            public void connectionLost(Throwable cause) {
            }

            public void messageArrived(String topic, MqttMessage message) {
                if (topic.charAt(13) != '2') // system notices aside
                    got.add(topic.substring(13) + " " + new String(message.getPayload(), StandardCharsets.UTF_8));
            }

            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        return got;
    }
}
