/*
 * Exercises group features end to end through the app's screens against a stub backend whose store
 * the tests read and seed directly. Screens are built with Robolectric controllers and recorded in
 * screens, and extra clients are recorded in devices. tearDown first drains the app's group task
 * queue, then destroys the screens and disconnects the clients. Finally it cuts the store's group
 * map back to the ids noted in setUp, so groups created by one test do not reach the next. Helpers
 * open screens, wait for notices on another member's inbox, tap grid tiles or list rows, and read
 * members and push settings from the store.
 */
package me.ele.qichat.core.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.core.mqtt.dispatch.GroupTaskProcessor;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.event.system.GroupForbiddenEvent;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;
import me.ele.qichat.ui.chat.ChatGroupMemberNameAct;
import me.ele.qichat.ui.chat.SingleChatGroupActivity;
import me.ele.qichat.ui.chat.AtListActivityNew;
import me.ele.qichat.ui.chat.ChatGroupMemberInfoAct;
import me.ele.qichat.ui.contacts.ContactsActivity;

import de.greenrobot.event.EventBus;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Groups from a chat: create, members, names, roles, mute, push, leave and dismiss. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    /**
     * Group ids present in the backend store before the test; tearDown keeps only these.
     */
    private final Set<String> groupsBefore = new HashSet<>();
    /**
     * Extra clients to disconnect in tearDown; tests that create a client directly add it here so
     * it is still closed.
     */
    private final List<MqttClient> devices = new ArrayList<>();
    /**
     * Controllers for every screen opened through open(), taken through pause, stop and destroy in
     * tearDown.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // The store is locked on itself here, in tearDown and in push(), so the key set is never
        // read while another holder of that lock changes it.
        synchronized (Stands.backend.store()) {
            groupsBefore.addAll(Stands.backend.store().groups.keySet());
        }
    }

    @After
    public void tearDown() throws Exception {
        // The queue is drained before screens are destroyed and clients disconnected, so a queued
        // group task still finds its screens and connections.
        drainGroupTasks();
        for (ActivityController<?> s : screens) {
            s.pause().stop().destroy();
        }
        for (MqttClient d : devices) {
            d.disconnect();
        }
        // retainAll removes only the groups added during the test; groups that existed before keep
        // the state the test left them in.
        synchronized (Stands.backend.store()) {
            Stands.backend.store().groups.keySet().retainAll(groupsBefore);
        }
    }

    /** Subscriber that sees the group queue reach a marker. */
    public static class Drain {
        /**
         * Volatile so that a flag set by whichever thread delivers the event is seen by the
         * waiting condition.
         */
        volatile boolean done;

        public void onEvent(GroupForbiddenEvent e) {
            // The |= keeps the flag true once the marker has been seen; forbidden events for real
            // groups leave it unchanged.
            done |= "drain".equals(e.getGroupId());
        }
    }

    /** Waits until the app's group queue has run all it was given (one task left running into the next test would find the IM state reset). */
    private static void drainGroupTasks() {
        Drain drain = new Drain();
        // Registering before the marker is enqueued means the marker's event cannot be missed.
        EventBus.getDefault().register(drain);
        try {
            // The wait relies on the marker's event reaching the bus only after the tasks queued
            // before it, so seeing "drain" means the earlier ones have run.
            GroupTaskProcessor.getInstance().enqueue(new GroupForbiddenEvent("drain", false));
            Im.waitFor("the group queue", () -> drain.done);
        } finally {
            // Unregistering in finally keeps a failed wait from leaving this subscriber on the
            // shared default bus.
            EventBus.getDefault().unregister(drain);
        }
    }

    /** Opens a screen as the app would and closes it after the test. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume, as a real launch would.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    private List<JSONObject> device(String user) throws Exception {
        // The client id is "dev-" plus the user name, so each user gets one device here; the
        // returned inbox collects what that device receives.
        MqttClient d = Im.device(user, "dev-" + user);
        devices.add(d);
        return Im.inbox(d);
    }

    private static void notice(List<JSONObject> inbox, int type, String group) {
        // optInt and optString return 0 and "" for absent fields, so messages without ct or gi
        // simply do not match instead of throwing.
        Im.waitFor("notice " + type, () -> inbox.stream().anyMatch(n -> n.optInt("ct") == type && n.optString("gi").equals(group)));
    }

    private ChatGroupMemberInfoAct info(String group, String name, int tiles) {
        ChatGroupMemberInfoAct info = open(ChatGroupMemberInfoAct.class,
                new Intent().putExtra("groupId", group).putExtra("groupName", name));
        GridView grid = info.findViewById(R.id.gvMembers);
        // The adapter may still be null while the member list loads, so it is checked before its
        // count is read.
        Im.waitFor("the members", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == tiles);
        return info;
    }

    /** Taps the grid tile with this tag ("add", "del") and returns what it started. */
    private static Intent tap(ChatGroupMemberInfoAct info, String tag) {
        GridView grid = info.findViewById(R.id.gvMembers);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each tile's view is built through the adapter only to read its tag; the first tile
            // whose tag matches is clicked.
            View v = grid.getAdapter().getView(i, null, grid);
            if (tag.equals(v.getTag())) {
                grid.performItemClick(v, i, i);
                // Returns whatever the click started, which is null if the tile started no screen.
                return shadowOf(info).getNextStartedActivity();
            }
        }
        // A missing tile fails the test at once; for example, a plain member's grid has no "del"
        // tile.
        throw new AssertionError("no tile " + tag);
    }

    /** The member's push setting as the server keeps it ("" when never set). */
    private static String push(String group, String member) {
        synchronized (Stands.backend.store()) {
            com.google.gson.JsonObject p = Stands.backend.store().groups.get(group).getAsJsonObject("ispush");
            // A group without an ispush object, or one without an entry for this member, both
            // yield "".
            return p == null || !p.has(member) ? "" : p.get(member).getAsString();
        }
    }

    /**
     * Builds only the id and nickname that the single-chat screen reads from its "datas" extra.
     */
    private static ChatGroupMember member(String id, String name) {
        ChatGroupMember m = new ChatGroupMember();
        m.memberid = id;
        m.nickname = name;
        return m;
    }

    /** Waits for the list row showing the text and taps it. */
    private static void tapRow(ListView list, String text) {
        // A one-slot array lets the wait condition report which row matched.
        int[] at = {-1};
        Im.waitFor("row " + text, () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (Im.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The row is found by its text, because tree rows move as nodes expand; a fresh view for
        // that index is clicked.
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
    }

    private static List<String> members(String group) {
        List<String> ids = Stands.backend.store().groupMembers(group);
        // Sorting in natural order lets the result be compared with a sorted list whatever order
        // the store returns.
        ids.sort(null);
        return ids;
    }

    @Test
    public void createFromPickerReachesEveryMember() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        List<JSONObject> wang = device("wangfang");
        ArrayList<ChatGroupMember> people = new ArrayList<>();
        people.add(member("1003", "王芳"));
        // Starts from a one-to-one chat with member 1003 and adds a third person through the
        // picker, which should create a new group.
        SingleChatGroupActivity single = open(SingleChatGroupActivity.class, new Intent()
                .putExtra("room_code", "1003").putExtra("chatCNName", "王芳").putExtra("datas", people));
        single.findViewById(R.id.addMembers).performClick(); // add people to this chat
        ContactsActivity picker = open(ContactsActivity.class, shadowOf(single).getNextStartedActivity());
        ListView tree = picker.findViewById(R.id.treeview);
        // Expands the department, then the team, then picks one person; each tap waits for its row
        // to appear first.
        tapRow(tree, "研发部");
        tapRow(tree, "移动开发组");
        tapRow(tree, "刘洋");
        picker.findViewById(R.id.btn_ok).performClick();
        Intent[] chat = new Intent[1];
        // The picker is expected to start the new group's chat once the server has created it; its
        // chatId extra is the new group id.
        Im.waitFor("the group chat", () -> (chat[0] = shadowOf(picker).getNextStartedActivity()) != null);
        String group = chat[0].getStringExtra("chatId");
        // Members are the creator, the one-to-one partner and the picked person, so three ids in
        // sorted order.
        assertEquals(Arrays.asList("1002", "1003", "1004"), members(group));
        notice(wang, 11, group);
        ListView list = main.findViewById(R.id.msglistView);
        // The new group's list row shows the group's default name and the invitation notice naming
        // both invited people.
        Im.waitFor("the group in the list", () -> list.getAdapter().getCount() == 1
                && Im.row(list, 0).equals("李娜的临时群 |李娜 邀请 王芳、刘洋 加入了群|"));
    }

    @Test
    public void addAndRemoveMembers() throws Exception {
        Im.group("g-team", "小组", "1002", "1002", "1003");
        Im.loginToMain("lina");
        List<JSONObject> wang = device("wangfang");
        ChatGroupMemberInfoAct info = info("g-team", "小组", 4); // 2 people, delete and add tiles
        Intent picker = tap(info, "add");
        assertEquals(ContactsActivity.class.getName(), picker.getComponent().getClassName());
        // Simulates the picker returning one contact in "contlist", which is the add path the info
        // screen handles.
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("contlist", new ArrayList<>(Arrays.asList(Im.contact("1004", "刘洋")))));
        GridView grid = info.findViewById(R.id.gvMembers);
        // Five tiles means three people plus the delete and add tiles.
        Im.waitFor("three people", () -> grid.getAdapter().getCount() == 5);
        assertEquals(Arrays.asList("1002", "1003", "1004"), members("g-team"));
        notice(wang, 11, "g-team");

        // The delete tile starts the member list screen, which is opened here from that very
        // intent.
        AtListActivityNew del = open(AtListActivityNew.class, tap(info, "del"));
        RecyclerView rv = del.findViewById(R.id.at_listview);
        Im.waitFor("the member list", () -> rv.getAdapter().getItemCount() == 3);
        RecyclerView.Adapter a = rv.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            // Rows are bound by hand so their text can be read, and only the matching row is
            // clicked to mark it for removal.
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            if (Im.texts(h.itemView).contains("刘洋")) {
                h.itemView.performClick();
            }
        }
        // The header button's label carries the number of members picked, so "(1)" confirms that
        // exactly one row was selected.
        Im.waitFor("one picked", () -> ((android.widget.Button) del.findViewById(R.id.btn_headtext)).getText().toString().equals("删除(1)"));
        del.findViewById(R.id.btn_headtext).performClick();
        // The removal needs confirmation in a dialog before it is sent.
        ok(ShadowDialog.getLatestDialog());
        Im.waitFor("removed", () -> members("g-team").size() == 2);
        notice(wang, 12, "g-team");
        // Back to four tiles: two people plus delete and add.
        Im.waitFor("two people on the info screen", () -> grid.getAdapter().getCount() == 4);
    }
    private static void ok(android.app.Dialog d) {
        // Any dialog passed here must have an ok_btn view, or this line throws.
        d.findViewById(R.id.ok_btn).performClick();
    }

    @Test
    public void renameAndOwnNickname() throws Exception {
        Im.group("g-name", "小组", "1002", "1002", "1003");
        Im.loginToMain("lina");
        List<JSONObject> wang = device("wangfang");
        ChatGroupMemberInfoAct info = info("g-name", "小组", 4);
        info.findViewById(R.id.chat_name).performClick();
        // The rename screen is started for a result; its intent is then used to open that screen
        // here.
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        ChatGroupMemberNameAct name = open(ChatGroupMemberNameAct.class, edit);
        EditText field = name.findViewById(R.id.etName);
        assertEquals("小组", field.getText().toString());
        // A name made only of spaces is refused with a toast and the screen stays open, so blank
        // input counts as empty.
        field.setText("  ");
        name.findViewById(R.id.btn_headtext).performClick();
        assertEquals("名称不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        field.setText("新名字");
        name.findViewById(R.id.btn_headtext).performClick();
        // The screen finishes only after the server has accepted the rename.
        Im.waitFor("renamed", name::isFinishing);
        assertEquals("新名字", Stands.backend.store().groups.get("g-name").get("name").getAsString());
        notice(wang, 13, "g-name");
        // The info screen that started the edit shows the new name without being reopened.
        assertEquals("新名字", ((TextView) info.findViewById(R.id.tvGroupName)).getText().toString());

        info.findViewById(R.id.member_name).performClick(); // 我在本群的昵称
        Intent nick = shadowOf(info).getNextStartedActivityForResult().intent;
        ChatGroupMemberNameAct mine = open(ChatGroupMemberNameAct.class, nick);
        EditText own = mine.findViewById(R.id.etName);
        assertEquals("李娜", own.getText().toString());
        own.setText("娜娜");
        mine.findViewById(R.id.btn_headtext).performClick();
        Im.waitFor("nickname set", mine::isFinishing);
        assertEquals("娜娜", Stands.backend.store().groups.get("g-name").getAsJsonObject("nicknames").get("1002").getAsString());
        notice(wang, 14, "g-name");
        assertEquals("娜娜", ((TextView) info.findViewById(R.id.tvMemberName)).getText().toString());
        // A newly opened info screen reloads members from the server; it still shows the nickname,
        // so the server list holds it.
        ChatGroupMemberInfoAct again = info("g-name", "新名字", 4); // the member list the server sends
        assertEquals("娜娜", ((TextView) again.findViewById(R.id.tvMemberName)).getText().toString());
    }

    @Test
    public void muteAndPushThenTransferOwnerAndLeave() throws Exception {
        Im.group("g-role", "管理组", "1002", "1002", "1003", "1004");
        Im.loginToMain("lina");
        List<JSONObject> wang = device("wangfang");
        ChatGroupMemberInfoAct info = info("g-role", "管理组", 5);
        CheckedTextView mute = info.findViewById(R.id.tv_forbiden);
        // Toggling mute must reach both the other member's device and the store, where state
        // becomes "1".
        mute.performClick();
        notice(wang, 18, "g-role");
        Im.waitFor("muted", mute::isChecked);
        assertEquals("1", Stands.backend.store().groups.get("g-role").get("state").getAsString());

        ToggleButton alert = info.findViewById(R.id.tbAlert);
        alert.performClick(); // alerts off
        // Turning alerts off is checked twice: on the server, where this member's entry reads "N",
        // and in the app's local room state.
        Im.waitFor("push off", () -> "N".equals(push("g-role", "1002")));
        Im.waitFor("push off here", () -> !RoomManager.isReceivePush("g-role", 1));
        alert.performClick();
        Im.waitFor("push on", () -> "Y".equals(push("g-role", "1002")));

        info.findViewById(R.id.ll_exit).performClick(); // the owner must hand the group on first
        // Two confirmations in a row: each click acts on the dialog that is latest at that moment.
        ok(ShadowDialog.getLatestDialog());
        ok(ShadowDialog.getLatestDialog());
        // Choosing a new owner is a screen started for a result, and its "from" extra tells that
        // screen to act as an owner picker.
        org.robolectric.shadows.ShadowActivity.IntentForResult choose = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("select_ower", choose.intent.getStringExtra("from"));
        Bundle picked = new Bundle();
        picked.putString("username", "1003");
        picked.putString("psnname", "王芳");
        // Returns member 1003 as the choice, in the same bundle keys that the picker would use.
        shadowOf(info).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtras(picked));
        // A final confirmation hands the group over and leaves; the other member then sees the
        // owner-change notice and the removal notice.
        ok(ShadowDialog.getLatestDialog());
        notice(wang, 15, "g-role");
        notice(wang, 12, "g-role");
        assertEquals("1003", Stands.backend.store().groups.get("g-role").get("owner").getAsString());
        // Ownership moved to 1003 and the leaving user is no longer listed.
        assertEquals(Arrays.asList("1003", "1004"), members("g-role"));
        Im.waitFor("back to the main screen", () -> {
            Intent i = shadowOf(info).getNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(MainActivity.class.getName());
        });
    }

    @Test
    public void singleChatPushOff() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        MqttClient dev = Im.device("wangfang", "dev-wangfang");
        // Added to devices so that tearDown disconnects it.
        devices.add(dev);
        // A first message makes the one-to-one chat exist in the list before its push setting is
        // toggled.
        dev.publish("01002", Im.text("王芳", "m-s1", "在吗"), 1, false);
        ListView list = main.findViewById(R.id.msglistView);
        Im.waitFor("the chat in the list", () -> list.getAdapter().getCount() == 1);
        ArrayList<ChatGroupMember> people = new ArrayList<>();
        people.add(member("1003", "王芳"));
        SingleChatGroupActivity single = open(SingleChatGroupActivity.class, new Intent()
                .putExtra("room_code", "1003").putExtra("chatCNName", "王芳").putExtra("datas", people));
        ToggleButton alert = single.findViewById(R.id.tbAlert);
        alert.performClick();
        // The setting is checked only in the app's local room state; each click flips it.
        Im.waitFor("push off", () -> !RoomManager.isReceivePush("1003", 0));
        alert.performClick();
        Im.waitFor("push on", () -> RoomManager.isReceivePush("1003", 0));
    }

    @Test
    public void leaveAndDismiss() throws Exception {
        Im.group("g-out", "旧组", "1001", "1001", "1002", "1003");
        Im.group("g-end", "末组", "1002", "1002", "1003");
        MainActivity main = Im.loginToMain("lina");
        List<JSONObject> wang = device("wangfang");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        devices.add(zhang);
        // A message in the group makes it appear in the main list, so that leaving can be seen to
        // remove it.
        zhang.publish("1g-out", Im.text("张伟", "m-g1", "大家好"), 1, false);
        ListView list = main.findViewById(R.id.msglistView);
        Im.waitFor("the group in the list", () -> list.getAdapter().getCount() == 1);

        // Not the owner here, so there is no delete tile.
        ChatGroupMemberInfoAct out = info("g-out", "旧组", 4); // 3 people and the add tile
        out.findViewById(R.id.ll_exit).performClick();
        ok(ShadowDialog.getLatestDialog());
        notice(wang, 12, "g-out");
        assertEquals(Arrays.asList("1001", "1003"), members("g-out"));
        // Leaving removes the group's row from the main list.
        Im.waitFor("gone from the list", () -> list.getAdapter().getCount() == 0);

        // Owner of this group, so four tiles: two people plus delete and add.
        ChatGroupMemberInfoAct end = info("g-end", "末组", 4);
        end.findViewById(R.id.ll_dismiss).performClick();
        ok(ShadowDialog.getLatestDialog());
        notice(wang, 17, "g-end");
        // Dismissal deletes the group from the server store outright.
        assertFalse(Stands.backend.store().groups.containsKey("g-end"));
        Im.waitFor("dismissed", () -> "解散成功".equals(ShadowToast.getTextOfLatestToast()));
        // The group's row stays, with the dismissal notice as its text.
        Im.waitFor("the notice in its place", () -> list.getAdapter().getCount() == 1 && Im.row(list, 0).equals("末组 |该群已解散|"));
    }

    @Test
    public void groupsAndNamesLoadAfterLogin() throws Exception {
        Im.group("g-old", "老群", "1001", "1001", "1002");
        MainActivity main = Im.loginToMain("lina");
        Im.group("g-new", "新群", "1001", "1001", "1002"); // made while away: no notice reached the app
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        devices.add(zhang);
        ListView list = main.findViewById(R.id.msglistView);
        zhang.publish("1g-old", Im.text("张伟", "m-o1", "旧消息"), 1, false);
        // A message from a group known at login shows under that group's name.
        Im.waitFor("the known group", () -> list.getAdapter().getCount() == 1 && Im.row(list, 0).startsWith("老群"));
        zhang.publish("1g-new", Im.text("张伟", "m-n1", "新消息"), 1, false);
        // A message from a group the app never heard of still gets its name; being the newest
        // message, it is expected in the top row.
        Im.waitFor("the new group's name", () -> list.getAdapter().getCount() == 2 && Im.row(list, 0).startsWith("新群"));
    }

    @Test
    public void mutedGroupFirstSeenByItsMessageIsMuted() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        Im.group("g-hush", "静音群", "1001", "1001", "1002"); // made and muted while away
        // The mute is set straight in the store, so the app can learn of it only when it loads the
        // group.
        Stands.backend.store().groups.get("g-hush").addProperty("state", "1");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        devices.add(zhang);
        zhang.publish("1g-hush", Im.text("张伟", "m-h1", "安静"), 1, false);
        ListView list = main.findViewById(R.id.msglistView);
        Im.waitFor("the group's name", () -> list.getAdapter().getCount() == 1 && Im.row(list, 0).startsWith("静音群"));
        // The app's local state reports the group muted, although it was never sent a mute notice.
        assertTrue("muted here", RoomManager.isForbiden("g-hush"));
    }

    @Test
    public void anotherGroupsMembersLeaveTheChatTitle() throws Exception {
        Im.group("g-here", "本组", "1001", "1001", "1002");
        Im.group("g-there", "他组", "1001", "1001", "1002", "1003", "1004");
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        devices.add(zhang);
        zhang.publish("1g-here", Im.text("张伟", "m-c1", "你好"), 1, false);
        ListView list = main.findViewById(R.id.msglistView);
        Im.waitFor("the group in the list", () -> list.getAdapter().getCount() == 1 && Im.row(list, 0).startsWith("本组"));
        // Opens the group's chat from its list row; the chat screen is built from the intent that
        // the click started.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ChatActivityNew chat = open(ChatActivityNew.class, shadowOf(main).getNextStartedActivity());
        TextView title = chat.findViewById(R.id.tv_headtitle);
        // The title shows the group name with its member count in brackets.
        Im.waitFor("the member count", () -> title.getText().toString().equals("本组(2)"));
        // Loading another group's members while this chat is open must leave this chat's title
        // count unchanged.
        info("g-there", "他组", 5); // the other group's four members arrive while the chat is open
        assertEquals("本组(2)", title.getText().toString());
    }

    @Test
    public void memberRightsFollowRoleAndGroupType() throws Exception {
        Im.group("g-plain", "普通组", "1001", "1001", "1002", "1003");
        Im.loginToMain("lina");
        ChatGroupMemberInfoAct info = info("g-plain", "普通组", 4); // no delete tile for a plain member
        assertEquals(View.GONE, info.findViewById(R.id.ll_dismiss).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.rl_forbiden).getVisibility());
        // Another member posts a role change that gives the logged-in user role "20" in this
        // group.
        JSONObject admin = new JSONObject().put("groupid", "g-plain")
                .put("memberroles", new JSONArray().put(new JSONObject().put("memberid", "1002").put("role", "20")));
        // A code of 0 is what the server answers on success.
        assertEquals(0, Im.post("zhangwei", "/appservice/muc/modifyRole", admin).getInt("code"));
        GridView grid = info.findViewById(R.id.gvMembers);
        // A fifth tile, delete, appears once the role change reaches the open screen, and the mute
        // row becomes visible; dismiss stays hidden.
        Im.waitFor("admin's delete tile", () -> grid.getAdapter().getCount() == 5);
        assertEquals(View.VISIBLE, info.findViewById(R.id.rl_forbiden).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.ll_dismiss).getVisibility());

        Im.group("g-spec", "部门群", "1001", "1001", "1002");
        // A group of type "1" is loaded as a special group.
        Stands.backend.store().groups.get("g-spec").addProperty("type", "1");
        // Two tiles: the two people, without even an add tile.
        ChatGroupMemberInfoAct spec = info("g-spec", "部门群", 2); // no add tile either
        assertEquals(View.GONE, spec.findViewById(R.id.ll_exit).getVisibility());
        spec.findViewById(R.id.chat_name).performClick();
        // Tapping the name starts nothing, so renaming is blocked.
        assertEquals(null, shadowOf(spec).getNextStartedActivity()); // no renaming
    }

    @Test
    public void removedByOwnerLeavesTheScreen() throws Exception {
        Im.group("g-kick", "踢人组", "1001", "1001", "1002", "1003");
        Im.loginToMain("lina");
        ChatGroupMemberInfoAct info = info("g-kick", "踢人组", 4);
        // Another member removes the logged-in user from the group through the backend.
        JSONObject kick = new JSONObject().put("groupid", "g-kick").put("memberids", new JSONArray().put("1002"));
        assertEquals("删除成功", Im.post("zhangwei", "/appservice/muc/removeMembers", kick).getString("msg"));
        // The open info screen closes on its own once the removal reaches the app.
        Im.waitFor("closed", info::isFinishing);
        assertEquals("你已被踢出该群", ShadowToast.getTextOfLatestToast());
        ChatGroupMemberInfoAct again = open(ChatGroupMemberInfoAct.class,
                new Intent().putExtra("groupId", "g-kick").putExtra("groupName", "踢人组"));
        // Reopening the screen for that group makes it finish at once, with a different toast from
        // the one shown on the kick.
        assertTrue(again.isFinishing());
        assertEquals("你已被移出该群", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusalsShowTheServersWord() throws Exception {
        Im.group("g-other", "别人的组", "1001", "1001", "1003");
        Im.loginToMain("lina");
        ChatGroupMemberInfoAct info = open(ChatGroupMemberInfoAct.class,
                new Intent().putExtra("groupId", "g-other").putExtra("groupName", "别人的组"));
        // The server's refusal text is shown as a toast, and the whole content area is hidden.
        Im.waitFor("the refusal", () -> "您已不在此群".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, info.findViewById(R.id.llAll).getVisibility());
        ChatGroupMemberNameAct name = open(ChatGroupMemberNameAct.class, new Intent()
                .putExtra(ChatGroupMemberNameAct.FLAG, ChatGroupMemberNameAct.FLAG_GROUP_NAME).putExtra("room_code", "g-other"));
        // Resetting clears the earlier toast, so the wait below can only match a toast from the
        // rename attempt.
        ShadowToast.reset();
        ((EditText) name.findViewById(R.id.etName)).setText("抢来的");
        name.findViewById(R.id.btn_headtext).performClick();
        Im.waitFor("the refusal", () -> "您已不在此群".equals(ShadowToast.getTextOfLatestToast()));
        // A refused rename leaves the screen open and the stored name unchanged.
        assertFalse(name.isFinishing());
        assertEquals("别人的组", Stands.backend.store().groups.get("g-other").get("name").getAsString());
    }
}
