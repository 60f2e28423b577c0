package me.ele.qichat.core.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.ui.chat.ChatGroupMemberNameAct;
import me.ele.qichat.ui.chat.SingleChatGroupActivity;
import me.ele.qichat.ui.chat.AtListActivityNew;
import me.ele.qichat.ui.chat.ChatGroupMemberInfoAct;
import me.ele.qichat.ui.contacts.ContactsActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Groups from a chat: create, members, names, roles, mute, push, leave and dismiss. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    private final Set<String> groupsBefore = new HashSet<>();
    private final List<MqttClient> devices = new ArrayList<>();

    @Before
    public void setUp() {
        Im.reset();
        synchronized (Stands.backend.store()) {
            groupsBefore.addAll(Stands.backend.store().groups.keySet());
        }
    }

    @After
    public void tearDown() throws Exception {
        Im.tearDown();
        for (MqttClient d : devices) {
            d.disconnect();
        }
        synchronized (Stands.backend.store()) {
            Stands.backend.store().groups.keySet().retainAll(groupsBefore);
        }
    }

    private List<JSONObject> device(String user) throws Exception {
        MqttClient d = Im.device(user, "dev-" + user);
        devices.add(d);
        return Im.inbox(d);
    }

    private static void notice(List<JSONObject> inbox, int type, String group) {
        Im.waitFor("notice " + type, () -> inbox.stream().anyMatch(n -> n.optInt("ct") == type && n.optString("gi").equals(group)));
    }

    private static ChatGroupMemberInfoAct info(String group, String name, int tiles) {
        ChatGroupMemberInfoAct info = Robolectric.buildActivity(ChatGroupMemberInfoAct.class,
                new Intent().putExtra("groupId", group).putExtra("groupName", name)).setup().get();
        GridView grid = info.findViewById(R.id.gvMembers);
        Im.waitFor("the members", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == tiles);
        return info;
    }

    /** Taps the grid tile with this tag ("add", "del") and returns what it started. */
    private static Intent tap(ChatGroupMemberInfoAct info, String tag) {
        GridView grid = info.findViewById(R.id.gvMembers);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            if (tag.equals(v.getTag())) {
                grid.performItemClick(v, i, i);
                return shadowOf(info).getNextStartedActivity();
            }
        }
        throw new AssertionError("no tile " + tag);
    }

    private static List<String> members(String group) {
        List<String> ids = Stands.backend.store().groupMembers(group);
        ids.sort(null);
        return ids;
    }

    @Test
    public void createFromPickerReachesEveryMember() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        List<JSONObject> wang = device("wangfang");
        Intent pick = new Intent(Im.app(), ContactsActivity.class).putExtra("Action", "Create_Room")
                .putExtra("contlist", new ArrayList<>(Arrays.asList(Im.contact("1003", "王芳"), Im.contact("1004", "刘洋"))));
        ContactsActivity picker = Robolectric.buildActivity(ContactsActivity.class, pick).setup().get();
        picker.findViewById(R.id.btn_ok).performClick();
        Intent[] chat = new Intent[1];
        Im.waitFor("the group chat", () -> (chat[0] = shadowOf(picker).getNextStartedActivity()) != null);
        String group = chat[0].getStringExtra("chatId");
        assertEquals(Arrays.asList("1002", "1003", "1004"), members(group));
        notice(wang, 11, group);
        ListView list = main.findViewById(R.id.msglistView);
        Im.waitFor("the group in the list", () -> list.getAdapter().getCount() == 1 && Im.row(list, 0).startsWith("李娜的临时群"));
        System.out.println("ROW " + Im.row(list, 0));
    }

    @Test
    public void addAndRemoveMembers() throws Exception {
        Im.group("g-team", "小组", "1002", "1002", "1003");
        Im.loginToMain("lina");
        List<JSONObject> wang = device("wangfang");
        ChatGroupMemberInfoAct info = info("g-team", "小组", 4); // 2 people, delete and add tiles
        Intent picker = tap(info, "add");
        assertEquals(ContactsActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("contlist", new ArrayList<>(Arrays.asList(Im.contact("1004", "刘洋")))));
        GridView grid = info.findViewById(R.id.gvMembers);
        Im.waitFor("three people", () -> grid.getAdapter().getCount() == 5);
        assertEquals(Arrays.asList("1002", "1003", "1004"), members("g-team"));
        notice(wang, 11, "g-team");

        AtListActivityNew del = Robolectric.buildActivity(AtListActivityNew.class, tap(info, "del")).setup().get();
        RecyclerView rv = del.findViewById(R.id.at_listview);
        Im.waitFor("the member list", () -> rv.getAdapter().getItemCount() == 3);
        RecyclerView.Adapter a = rv.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            if (Im.texts(h.itemView).contains("刘洋")) {
                h.itemView.performClick();
            }
        }
        Im.waitFor("one picked", () -> ((android.widget.Button) del.findViewById(R.id.btn_headtext)).getText().toString().equals("删除(1)"));
        del.findViewById(R.id.btn_headtext).performClick();
        ok(ShadowDialog.getLatestDialog());
        Im.waitFor("removed", () -> members("g-team").size() == 2);
        notice(wang, 12, "g-team");
        Im.waitFor("two people on the info screen", () -> grid.getAdapter().getCount() == 4);
    }
    private static void ok(android.app.Dialog d) {
        d.findViewById(R.id.ok_btn).performClick();
    }

    @Test
    public void renameAndOwnNickname() throws Exception {
        Im.group("g-name", "小组", "1002", "1002", "1003");
        Im.loginToMain("lina");
        List<JSONObject> wang = device("wangfang");
        ChatGroupMemberInfoAct info = info("g-name", "小组", 4);
        info.findViewById(R.id.chat_name).performClick();
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        ChatGroupMemberNameAct name = Robolectric.buildActivity(ChatGroupMemberNameAct.class, edit).setup().get();
        EditText field = name.findViewById(R.id.etName);
        assertEquals("小组", field.getText().toString());
        field.setText("  ");
        name.findViewById(R.id.btn_headtext).performClick();
        assertEquals("名称不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        field.setText("新名字");
        name.findViewById(R.id.btn_headtext).performClick();
        Im.waitFor("renamed", name::isFinishing);
        assertEquals("新名字", Stands.backend.store().groups.get("g-name").get("name").getAsString());
        notice(wang, 13, "g-name");
        assertEquals("新名字", ((TextView) info.findViewById(R.id.tvGroupName)).getText().toString());

        Intent nick = new Intent(Im.app(), ChatGroupMemberNameAct.class).putExtra(ChatGroupMemberNameAct.FLAG, ChatGroupMemberNameAct.FLAG_MEMBER_NAME)
                .putExtra(ChatGroupMemberNameAct.DATA, "李娜").putExtra("room_code", "g-name");
        ChatGroupMemberNameAct mine = Robolectric.buildActivity(ChatGroupMemberNameAct.class, nick).setup().get();
        ((EditText) mine.findViewById(R.id.etName)).setText("娜娜");
        mine.findViewById(R.id.btn_headtext).performClick();
        Im.waitFor("nickname set", mine::isFinishing);
        notice(wang, 14, "g-name");
        assertEquals("娜娜", ((TextView) info.findViewById(R.id.tvMemberName)).getText().toString());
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
        mute.performClick();
        notice(wang, 18, "g-role");
        Im.waitFor("muted", mute::isChecked);
        assertEquals("1", Stands.backend.store().groups.get("g-role").get("state").getAsString());

        ToggleButton alert = info.findViewById(R.id.tbAlert);
        alert.performClick(); // alerts off
        Im.waitFor("push off", () -> "N".equals(Stands.backend.store().groups.get("g-role").getAsJsonObject("ispush").get("1002").getAsString()));
        Im.waitFor("push off here", () -> !RoomManager.isReceivePush("g-role", 1));
        alert.performClick();
        Im.waitFor("push on", () -> "Y".equals(Stands.backend.store().groups.get("g-role").getAsJsonObject("ispush").get("1002").getAsString()));

        info.findViewById(R.id.ll_exit).performClick(); // the owner must hand the group on first
        ok(ShadowDialog.getLatestDialog());
        ok(ShadowDialog.getLatestDialog());
        org.robolectric.shadows.ShadowActivity.IntentForResult choose = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("select_ower", choose.intent.getStringExtra("from"));
        Bundle picked = new Bundle();
        picked.putString("username", "1003");
        picked.putString("psnname", "王芳");
        shadowOf(info).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtras(picked));
        ok(ShadowDialog.getLatestDialog());
        notice(wang, 15, "g-role");
        notice(wang, 12, "g-role");
        assertEquals("1003", Stands.backend.store().groups.get("g-role").get("owner").getAsString());
        assertEquals(Arrays.asList("1003", "1004"), members("g-role"));
        Im.waitFor("back to the main screen", () -> {
            Intent i = shadowOf(info).getNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(MainActivity.class.getName());
        });
    }

    @Test
    public void singleChatPushOff() throws Exception {
        Im.loginToMain("lina");
        ArrayList<ChatGroupMember> people = new ArrayList<>();
        ChatGroupMember wang = new ChatGroupMember();
        wang.memberid = "1003";
        wang.nickname = "王芳";
        people.add(wang);
        SingleChatGroupActivity single = Robolectric.buildActivity(SingleChatGroupActivity.class, new Intent()
                .putExtra("room_code", "1003").putExtra("chatCNName", "王芳").putExtra("datas", people)).setup().get();
        ((ToggleButton) single.findViewById(R.id.tbAlert)).performClick();
        Im.waitFor("push off", () -> !RoomManager.isReceivePush("1003", 0));
    }

    @Test
    public void leaveAndDismiss() throws Exception {
        Im.group("g-out", "旧组", "1001", "1001", "1002", "1003");
        Im.group("g-end", "末组", "1002", "1002", "1003");
        MainActivity main = Im.loginToMain("lina");
        List<JSONObject> wang = device("wangfang");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        devices.add(zhang);
        zhang.publish("1g-out", Im.text("张伟", "m-g1", "大家好"), 1, false);
        ListView list = main.findViewById(R.id.msglistView);
        Im.waitFor("the group in the list", () -> list.getAdapter().getCount() == 1);

        ChatGroupMemberInfoAct out = info("g-out", "旧组", 4); // 3 people and the add tile
        out.findViewById(R.id.ll_exit).performClick();
        ok(ShadowDialog.getLatestDialog());
        notice(wang, 12, "g-out");
        assertEquals(Arrays.asList("1001", "1003"), members("g-out"));
        Im.waitFor("gone from the list", () -> list.getAdapter().getCount() == 0);

        ChatGroupMemberInfoAct end = info("g-end", "末组", 4);
        end.findViewById(R.id.ll_dismiss).performClick();
        ok(ShadowDialog.getLatestDialog());
        notice(wang, 17, "g-end");
        assertFalse(Stands.backend.store().groups.containsKey("g-end"));
        Im.waitFor("dismissed", () -> "解散成功".equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("ROWS " + list.getAdapter().getCount() + (list.getAdapter().getCount() > 0 ? Im.row(list, 0) : ""));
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
        Im.waitFor("the known group", () -> list.getAdapter().getCount() == 1 && Im.row(list, 0).startsWith("老群"));
        zhang.publish("1g-new", Im.text("张伟", "m-n1", "新消息"), 1, false);
        Im.waitFor("the new group's name", () -> list.getAdapter().getCount() == 2 && Im.row(list, 0).startsWith("新群"));
    }
}
