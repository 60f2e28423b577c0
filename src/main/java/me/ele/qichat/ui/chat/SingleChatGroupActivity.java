/*
 * Runs the details page for a one-to-one chat: the other person, an add-members entry, a
 * no-disturb toggle, and history and clear-history actions. onCreate reads the room code, names
 * and member list from the intent, appends an "add" placeholder member, binds both member views,
 * loads the toggle state and registers with EventBus; onDestroy unregisters. Toggling queues a
 * ReceivePushEvent on MessageProcessor and writes the no-disturb flag for the contact's message
 * table through ChatDbManager. Two EventBus handlers, both limited to this room, update the avatar
 * and confirm a finished history clear.
 */
package me.ele.qichat.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import me.ele.qichat.R;
import me.ele.qichat.app.App;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.app.bean.ChatGroupMemberAct;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.app.bean.dao.ShieldDao;
import me.ele.qichat.core.db.ChatDbManager;
import me.ele.qichat.core.mqtt.event.ChannelChangeMessage;
import me.ele.qichat.core.mqtt.event.ClearMessagesEvent;
import me.ele.qichat.core.mqtt.event.ReceivePushEvent;
import me.ele.qichat.core.mqtt.dispatch.MessageProcessor;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.ui.ChatHistoryActivity;
import me.ele.qichat.core.sync.ContactRepository;
import me.ele.qichat.core.util.CommonUtil;
import me.ele.qichat.core.widgets.ChatGroupMemberItem;
import me.ele.qichat.ui.contacts.ContactInfoActivity;
import me.ele.qichat.ui.contacts.ContactsActivity;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

public class SingleChatGroupActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private ChatGroupMemberItem memberView;
    private ChatGroupMemberItem addMembersView;
    private ToggleButton alertToggle;
    /**
     * Index 0 is the other person from the "datas" extra, and onCreate appends the add placeholder
     * at index 1; several methods read members.get(0).
     */
    private ArrayList<ChatGroupMember> members = null;
    /**
     * These are static, so every onCreate overwrites them and they outlive the activity;
     * chatCNName fills the clear-history prompt.
     */
    public static String chatCNName;
    public static String isShield = "false";
    public static String myCNName;
    public static String chatType;

    public static int CHAT_REQUST = 110;
    public static int CHAT_ = 111;
    ShieldDao shieldDao;
    String roomCode;
    Boolean noDisturb = false;

    /**
     * Builds the contact's table name, with dots turned into underscores, and reads its no-disturb
     * flag. The toggle is checked when RoomManager reports push off for this room and type 0. The
     * listener is already set, so a change here also runs onCheckedChanged. Exceptions are only
     * printed.
     */
    private void loadNoDisturbState() {
        try {
            String table_name = CommonUtil.GetMsgTableName(members.get(0).memberid).replaceAll("\\.",
                    "_");
            noDisturb = ChatDbManager.getInstance(App.getInstance()).hasNoDisturb(table_name);

            alertToggle.setChecked(!RoomManager.isReceivePush(roomCode, 0));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPageName() {
        return "聊天详情页";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 110, the value of CHAT_REQUST, is handled; it closes this page whatever the
        // result code.
        switch (requestCode) {
            case 110:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String table_name = CommonUtil.GetMsgTableName(members.get(0).memberid).replaceAll("\\.",
                "_");
        // Push is the inverse of the toggle. For example, isChecked true queues
        // ReceivePushEvent(roomCode, 0, false) and writes "1" as the table's no-disturb flag.
        MessageProcessor.getInstance().enqueue(new ReceivePushEvent(roomCode, 0, !isChecked));

        if (isChecked) {
            try {
                MessageProcessor.getInstance().enqueue(
                        new ReceivePushEvent(roomCode, 0, isChecked ? false : true));
                ChatDbManager.getInstance(App.getInstance()).updateTableListForNoDisturb(table_name, "1");
            } catch (Exception e) {
            }
        } else {
            try {
                ChatDbManager.getInstance(App.getInstance()).updateTableListForNoDisturb(table_name, "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gvMember:// 点击人头获取当前用户的个人信息
                Intent userinfo = new Intent(this, ContactInfoActivity.class);
                userinfo.putExtra("userid", members == null ? "" : members.get(0).memberid);
                userinfo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(userinfo);
                break;
            case R.id.addMembers:
                // 添加成员显示通讯录列表
                int size = members == null ? 0 : members.size();
                ArrayList<ChatGroupMember> uncancelable = new ArrayList<ChatGroupMember>(size);
                // The ChatGroupMemberAct placeholder is skipped; clones of the real members go to
                // the picker as entries that cannot be deselected.
                for (ChatGroupMember m : members) {
                    if (!(m instanceof ChatGroupMemberAct)) {
                        uncancelable.add(m.clone());
                    }
                }
                // The other person is also passed as a one-item Contact list under "contlist". The
                // picker opens with "Create_Room" and this page finishes.
                Contact oppositeUser = ContactRepository.getInstance().getContactByUserid(
                        members.get(0).memberid);
                ArrayList<Contact> cl = new ArrayList<Contact>();
                cl.add(oppositeUser);

                Intent addmember = new Intent(SingleChatGroupActivity.this, ContactsActivity.class);
                addmember.putExtra("uncancelableList", uncancelable);
                addmember.putExtra("contlist", cl);
                addmember.putExtra("Action", "Create_Room");
                startActivity(addmember);
                finish();
                break;
            case R.id.ll_clear_msg:
                MeetingMessageDialog dialog = new MeetingMessageDialog(activity, "温馨提示",
                        "确定删除和" + chatCNName + "的聊天记录吗？", true);
                // Clearing runs only when OK is pressed; the ClearMessagesEvent handler below closes the
                // wait dialog and reports success.
                dialog.setClickOkListener(new ConfirmClickListener(this, dialog));
                dialog.show();
                break;
            case R.id.ll_history:
                // History opens for this room with chat type 0, the same type used for the push
                // flag.
                startActivity(ChatHistoryActivity.createIntent(this, roomCode, 0));
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_chat_group);
        setHead("聊天信息");
        shieldDao = ShieldDao.getShieldDao();
        memberView = (ChatGroupMemberItem) findViewById(R.id.gvMember);
        addMembersView = (ChatGroupMemberItem) findViewById(R.id.addMembers);
        alertToggle = (ToggleButton) findViewById(R.id.tbAlert);
        alertToggle.setOnCheckedChangeListener(this);
        chatCNName = getIntent().getStringExtra("chatCNName");
        myCNName = getIntent().getStringExtra("myCNName");
        chatType = getIntent().getStringExtra("chatType");

        roomCode = getIntent().getStringExtra("room_code");
        members = (ArrayList<ChatGroupMember>) getIntent().getSerializableExtra("datas");
        // Binding happens before the placeholder is appended, so index 0 is the contact and index
        // 1 the placeholder shown by addMembersView.
        memberView.setGroupMember(members.get(0), false, false);
        members.add(new ChatGroupMemberAct(R.drawable.chat_member_add, "add"));
        addMembersView.setGroupMember(members.get(1), false, false);

        memberView.setOnClickListener(this);
        addMembersView.setOnClickListener(this);
        loadNoDisturbState();
        // This pairs with unregister in onDestroy; EventBus runs the onEventMainThread handlers on
        // the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Events with no chat id, for another room, or with a chat type other than 0 are ignored.
     * Otherwise the new avatar URL is stored on the contact and memberView is rebound.
     */
    public void onEventMainThread(ChannelChangeMessage message) {
        if (message.getChatId() == null) {
            return;
        }
        if (!message.getChatId().equals(roomCode)) {
            return;
        }
        if (message.getChatType() != 0) {
            return;
        }
        // 修改头像
        if (members != null && members.size() > 0) {
            members.get(0).setUser_icon(message.getUrl());
            memberView.setGroupMember(members.get(0), false, false);
        }
    }

    /**
     * A ClearMessagesEvent for this room marks the end of a history clear.
     */
    public void onEventMainThread(ClearMessagesEvent event) {
        if (event.getChatId() == null) {
            return;
        }
        if (!event.getChatId().equals(roomCode)) {
            return;
        }
        // The room filter matches the avatar handler's, but there is no chat-type check here.
        closeWaitDialog();
        Toast.makeText(this, "清除历史消息成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
