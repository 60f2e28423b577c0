/*
 * Shows a chat group's detail screen: the member grid, the group name and your own nickname in it,
 * alert and mute switches, and the clear-history, exit and dismiss actions. onCreate reads the
 * group id from the intent, registers on EventBus and enqueues a GroupResult request. The
 * GroupResult event fills memberList (at most 39 entries) and currentMember, then refreshGroupView
 * derives the role flags, appends the del/add action tiles and posts codes to the handler. Later
 * EventBus events for the same group patch memberList, the names or the mute check in place.
 * Results from ChatGroupMemberNameAct, the contact picker and owner selection come back through
 * onActivityResult, keyed by the request codes below.
 */
package me.ele.qichat.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import com.support.util.Logger;
import com.support.util.ToastUtils;
import de.greenrobot.event.EventBus;
import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.app.bean.ChatGroupMemberAct;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.api.JsonResultHandler;
import me.ele.qichat.core.mqtt.dispatch.GroupTaskProcessor;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.event.ClearMessagesEvent;
import me.ele.qichat.core.mqtt.event.system.GroupForbiddenEvent;
import me.ele.qichat.core.mqtt.event.system.GroupDismissedEvent;
import me.ele.qichat.core.mqtt.event.group.GroupResult;
import me.ele.qichat.core.mqtt.event.system.MemberRoleChangedEvent;
import me.ele.qichat.core.mqtt.event.system.MembersRemovedEvent;
import me.ele.qichat.core.mqtt.event.system.MembersAddedEvent;
import me.ele.qichat.core.mqtt.event.system.RoomNameChangedEvent;
import me.ele.qichat.core.mqtt.event.system.MemberNameChangedEvent;
import me.ele.qichat.core.mqtt.ui.ChatHistoryActivity;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

public class ChatGroupMemberInfoAct extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the contact picker; onActivityResult reads its "contlist" extra and turns
     * it into an add-members request.
     */
    public static final int CHOOSE_CONTACTOR = 1;

    /**
     * Request code for ChatGroupMemberNameAct, launched from onClick for both the group name and
     * your own nickname.
     */
    public static final int UPDATE_NAME = 2;

    /**
     * Request code for choosing a new owner; the result carries "username" and "psnname" and leads
     * to a confirmation dialog.
     */
    public static final int SELECT_OWER = 9;


    /**
     * Message codes for the handler; refreshGroupView sends Handler_InitiMuc or
     * Handler_NULL_MEMBER depending on whether memberList has entries, and always sends
     * Handler_DIS_TOAST.
     */
    public static final int Handler_InitiMuc = 3;
    public static final int Handler_GOTO_MAINACTIVITY = 4;
    public static final int Handler_NO_PRIVIGE_EXITROOM = 5;
    public static final int Handler_NULL_MEMBER = 6;
    public static final int Handler_DIS_TOAST = 7;
    public static final int Handler_NULL_EXCEPTION = 8;

    private Contact currentUser;
    String currentUserId;

    private GridView membersGrid;
    private TextView memberNameView;
    private TextView groupNameView;
    private ToggleButton alertToggle;
    private CheckedTextView forbidenCheck;
    private View forbidenLayout;

    String groupId;
    String groupName;
    GroupMemberAdapter membersAdapter = null;

    private TextView allMembersView;
    LinearLayout allLayout;
    ChatGroupMember currentMember = null;
    ArrayList<ChatGroupMember> memberList;

    private LinearLayout dismissLayout;
    List<ChatGroupMember> membersToAdd;
    private LinearLayout exitLayout;
    private List<Contact> selectedContacts;
    /**
     * 是否是管理员
     */
    boolean isAdmin = false;
    boolean isOwner = false;

    final GroupMemberHandler handler = new GroupMemberHandler(this, this);
    Boolean dataLoaded = false;

    /**
     * Total member count reported by the server, which can exceed memberList.size() because
     * memberList holds at most 39 entries; each MembersRemovedEvent match decrements it.
     */
    int memberCount = 0;
    JsonResultHandler groupListener = new MemberListCallback(this, true);

    List<ChatGroupMember> memberBuffer = new ArrayList<ChatGroupMember>();

    private final HttpCallback deleteMemberCallback = new GroupMemberDeleteCallback(this);

    private final HttpCallback addMembersCallback = new GroupMemberAddCallback(this);

    private final CompoundButton.OnCheckedChangeListener alertCheckListener = new AlertSwitchListener(this);

    private final AdapterView.OnItemClickListener memberClickListener = new MemberItemClickListener(this);

    final HttpCallback memberCallback = new QuitGroupCallback(this);

    /**
     * Member id taken from the owner-selection result; kickParticipant also checks it against the
     * admin and owner roles.
     */
    String targetMemberId;

    String transferUsername = null;

    /**
     * Static, so it is shared by every instance of this screen and keeps its value after one
     * finishes; the GroupResult handler sets it from group type "1" or "2". When true, non-owners
     * cannot exit or rename, and the add tile is shown only to admins and owners.
     */
    static boolean isSpecialGroup = false;


    final HttpCallback transferOwnerCallback = new TransferOwnerCallback(this);

    /**
     * 更改名称
     *
     * @param actFlag
     * @param nickName
     */
    private void updateName(int actFlag, String nickName) {
        // Skips empty names and the -1 that onActivityResult passes when the result has no flag
        // extra.
        if (TextUtils.isEmpty(nickName) || actFlag == -1) {
            return;
        }

        if (actFlag == ChatGroupMemberNameAct.FLAG_GROUP_NAME) {
            groupName = nickName;
        } else if (actFlag == ChatGroupMemberNameAct.FLAG_MEMBER_NAME) {
            // Updates currentMember and then the list entry matched by indexOf, which uses
            // ChatGroupMember.equals, so the entry is updated even if it is a different object
            // from currentMember.
            if (currentMember != null)
                currentMember.nickname = nickName;
            if (memberList != null && currentMember != null) {
                int index = memberList.indexOf(currentMember);
                if (index > -1) {
                    memberList.get(index).nickname = nickName;
                    if (membersAdapter != null) {
                        membersAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        logMemberSize();
    }

    private void showNames(String groupName, String memberName) {
        groupNameView.setText(groupName);
        memberNameView.setText(memberName);
    }

    /**
     * Turns picked contacts into add requests. It reuses and clears membersToAdd, clears
     * GroupMemberCache, drops contacts that are equal to existing members, and builds each new
     * member with push "Y" and role "30". Exactly one request is sent, and only if something is
     * left; for example, picking 3 contacts of which 1 is already a member sends a request for 2.
     */
    private void addMembers(List<Contact> contactors) {
        if (membersToAdd == null) {
            membersToAdd = new ArrayList<ChatGroupMember>();
        } else {
            membersToAdd.clear();
        }

        GroupMemberCache.getInstance().clearChatGroupMember();
        // skip contacts that are already in the group
        contactors.removeAll(memberList);

        if (contactors != null) {
            int size = contactors.size();
            for (int i = 0; i < size; i++) {
                Contact contact = contactors.get(i);
                ChatGroupMember item = new ChatGroupMember();
                item.memberid = contact.getId();
                item.nickname = contact.getPsnname();
                item.ispush = "Y";
                item.role = "30";
                item.headUrl = contact.getUser_icon();
                membersToAdd.add(item);
            }

        }
        Logger.v("msg", "contactors=" + contactors.size());
        Logger.v("msg", "addMembers=" + membersToAdd.size());
        if (membersToAdd != null && membersToAdd.size() > 0) {
            // The add request carries the group type that RoomManager holds for this group.
            String roomType = RoomManager.getGroupType(groupId);
            ChatApi2.addChatGroupMemberRequest(membersToAdd, groupId, roomType, addMembersCallback);
        }
    }

    /**
     * The alert toggle shows the inverse of the push setting: it is checked when RoomManager
     * reports that push is not received. The mute check mirrors the stored mute state.
     */
    private void refreshToggles() {
        if (RoomManager.isReceivePush(groupId, 1)) {
            alertToggle.setChecked(false);
        } else {
            alertToggle.setChecked(true);
        }
        forbidenCheck.setChecked(RoomManager.isForbiden(groupId));
    }

    /**
     * Binds the views and attaches listeners, then shows a wait dialog and requests group info.
     * The GroupResult handler closes the dialog, on success or failure.
     */
    private void initViews() {
        setHead("聊天信息");
        membersGrid = (GridView) findViewById(R.id.gvMembers);
        memberNameView = (TextView) findViewById(R.id.tvMemberName);
        groupNameView = (TextView) findViewById(R.id.tvGroupName);
        alertToggle = (ToggleButton) findViewById(R.id.tbAlert);
        forbidenLayout = findViewById(R.id.rl_forbiden);
        forbidenCheck = (CheckedTextView) findViewById(R.id.tv_forbiden);

        alertToggle.setOnCheckedChangeListener(alertCheckListener);

        allMembersView = (TextView) findViewById(R.id.tvAll);
        allLayout = (LinearLayout) findViewById(R.id.llAll);
        dismissLayout = (LinearLayout) findViewById(R.id.ll_dismiss);

        forbidenCheck.setOnClickListener(this);
        exitLayout = (LinearLayout) findViewById(R.id.ll_exit);
        exitLayout.setOnClickListener(this);
        dismissLayout.setOnClickListener(this);

        showWaitDialog(true);
        requestGroupInfo();
    }

    /**
     * Creates the adapter on the first call; later calls only notify it, so the grid keeps the
     * same adapter instance.
     */
    final void refreshMemberGrid() {
        if (membersAdapter == null) {
            membersAdapter = new GroupMemberAdapter(this);
            membersGrid.setAdapter(membersAdapter);
        } else {
            membersAdapter.notifyDataSetChanged();
        }
        membersGrid.setOnItemClickListener(memberClickListener);
    }

    final void logMemberSize() {
        Logger.d("kelper", "chatmembers size:" + memberList.size());
    }

    /**
     * Appends ChatGroupMemberAct tiles to the end of memberList: "del" for admins and owners, then
     * "add" for everyone in an ordinary group but only for admins and owners in a special group.
     * The list grows by 0, 1 or 2 entries; an owner gets del and add, and a plain member of an
     * ordinary group gets only add. Because each call appends again, callers clear or strip these
     * tiles first.
     */
    final void addGroupMemberButtons() {
        Logger.v("msg", "addGroupMemberBtns:" + "isOwer=" + isOwner + ", mIsAdmin=" + isAdmin);
        if (isAdmin || isOwner) {
            memberList.add(new ChatGroupMemberAct(me.ele.qichat.R.drawable.chat_member_del, "del"));// 删除成员按钮
        }
        if (isSpecialGroup) {
            if (isAdmin || isOwner) {
                memberList.add(new ChatGroupMemberAct(me.ele.qichat.R.drawable.chat_member_add, "add"));// 添加成员按钮
            }
        } else {
            memberList.add(new ChatGroupMemberAct(me.ele.qichat.R.drawable.chat_member_add, "add"));// 添加成员按钮
        }
    }

    final void requestGroupInfo() {
        // The reply arrives asynchronously as a GroupResult event, handled by
        // onEventMainThread(GroupResult).
        GroupTaskProcessor.getInstance().enqueue(new GroupResult(groupId, 39));
    }

    /**
     * Role "20" makes the user an admin and "10" the owner. If currentMember is null, the flags
     * keep their previous values. The flags must be set before addGroupMemberButtons runs, because
     * it reads them to decide which tiles to append.
     */
    private void refreshGroupView() {
        if (currentMember != null) {
            isAdmin = currentMember.role != null && currentMember.role.equals("20");
            isOwner = currentMember.role != null && currentMember.role.equals("10");
            showNames(groupName, currentMember.nickname);
        }
        // Non-owners of a special group lose the exit row; onClick also refuses exit and rename
        // for them.
        if (isSpecialGroup && !isOwner) {
            exitLayout.setVisibility(View.GONE);
            View v = findViewById(R.id.chat_name);
            if (v != null) {
                v.setBackgroundColor(Color.WHITE);
            }
        }
        if (isOwner) {
            dismissLayout.setVisibility(View.VISIBLE);
        } else {
            dismissLayout.setVisibility(View.GONE);
        }

        if (memberList == null || memberList.size() <= 0) {
            handler.sendEmptyMessage(Handler_NULL_MEMBER);
        } else {
            addGroupMemberButtons();
            handler.sendEmptyMessage(Handler_InitiMuc);// 更新成员
        }
        handler.sendEmptyMessage(Handler_DIS_TOAST);
        // The all-members link is hidden when there are no entries; the check runs after the tiles
        // are appended, so it sees the list including them.
        allLayout.setVisibility(memberList == null || memberList.size() <= 0 ? View.GONE : View.VISIBLE);

        if (isAdmin || isOwner) {
            forbidenLayout.setVisibility(View.VISIBLE);
        } else {
            forbidenLayout.setVisibility(View.GONE);
        }
    }


    private void toggleForbiden() {
        // Asks for the opposite of the current state without flipping the check box. Only
        // refreshToggles and the GroupForbiddenEvent handler set the check box.
        boolean forbiden = !forbidenCheck.isChecked();
        showWaitDialog(true);
        ChatApi2.modifyForbidenStatus(groupId, forbiden, new MuteSettingCallback(this));
    }

    /**
     * Only asks for confirmation; the dismissal itself starts from DestroyRoomClickListener when
     * OK is pressed.
     */
    private void showDismissDialog() {
        final MeetingMessageDialog dialog = new MeetingMessageDialog(this, "温馨提示", "你确定解散群吗？", true);
        dialog.setClickOkListener(new DestroyRoomClickListener(this));
        dialog.show();
    }

    public static void startActivity(Context context, String groupId, String groupName) {
        Intent intent = new Intent(context, ChatGroupMemberInfoAct.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        context.startActivity(intent);
    }

    /**
     * Linear scan that is true only when an entry with this id has role "10"; a null or empty list
     * gives false.
     */
    protected Boolean isOwnerMember(String memberId) {
        if (memberList != null && memberList.size() > 0) {
            for (ChatGroupMember chatGroupMember : memberList) {
                if (chatGroupMember.memberid != null && chatGroupMember.memberid.equals(memberId) && chatGroupMember.role != null
                        && chatGroupMember.role.equals("10")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as isOwnerMember but for role "20".
     */
    protected Boolean isAdminMember(String memberId) {
        if (memberList != null && memberList.size() > 0) {
            for (ChatGroupMember chatGroupMember : memberList) {
                if (chatGroupMember.memberid != null && chatGroupMember.memberid.equals(memberId) && chatGroupMember.role != null
                        && chatGroupMember.role.equals("20")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Owners pass the check. Admins pass unless the target is an admin or the owner. Everyone else
     * gets a toast and returns. After the checks, the method only logs when no target id is set.
     */
    protected void kickParticipant() {
        if (!isOwner) {
            if (!isAdmin) {
                ToastUtils.show(activity, "你没有权限移除群成员", Toast.LENGTH_SHORT);
                return;
            } else {
                if (isAdminMember(targetMemberId) || isOwnerMember(targetMemberId)) {
                    ToastUtils.show(activity, "你没有权限移除当前管理员", Toast.LENGTH_SHORT);
                    return;
                }
            }
        }
        if (targetMemberId == null) {
            Logger.i("delete_usercode", "kickParticipant delete_usercode is NULL");
        }
    }

    @Override
    public String getPageName() {
        return "群详情页";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.v("ly", "onActivityResult resultCode >> " + resultCode);
        // Cancelled or failed results are ignored for all request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_CONTACTOR:
                    selectedContacts = (List<Contact>) data.getSerializableExtra("contlist");
                    addMembers(selectedContacts);
                    break;
                case UPDATE_NAME:
                    int actFlag = data.getIntExtra(ChatGroupMemberNameAct.FLAG, -1);
                    String nickName = "" + data.getStringExtra(ChatGroupMemberNameAct.DATA);
                    updateName(actFlag, nickName);
                    break;
                case SELECT_OWER:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // The "" + prefix keeps targetMemberId and the shown name non-null
                            // strings even when the extras are missing.
                            targetMemberId = "" + bundle.getString("username");
                            String psnname = "" + bundle.getString("psnname");
                            final MeetingMessageDialog dialog = new MeetingMessageDialog(activity, "温馨提示", "确认将群主转让给：  " + psnname + " ", true);
                            // The OK listener receives this activity and the dialog; the ownership
                            // transfer starts only from there.
                            dialog.setClickOkListener(new RoleChangeClickListener(this, dialog));
                            dialog.show();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.llAll:
                Intent intent = new Intent(this, AtListActivityNew.class);
                // The member list opens only when there is a group id to pass along.
                if (!TextUtils.isEmpty(groupId)) {
                    intent.putExtra("from", "list");

                    intent.putExtra("room_code", groupId);
                    intent.putExtra("room_name", groupName);

                    startActivity(intent);
                }
                break;
            case R.id.chat_name:
                // Special groups allow only the owner to rename; renaming also waits until members
                // have loaded, since an empty memberList means group info has not arrived yet.
                if (isSpecialGroup && !isOwner) {
                    break;
                }
                if (memberList == null || memberList.isEmpty()) {
                    toast("数据加载中，请稍后");
                    break;
                }
                Intent groupNameIntent = new Intent(this, ChatGroupMemberNameAct.class);
                groupNameIntent.putExtra(ChatGroupMemberNameAct.DATA, "" + groupNameView.getText());
                groupNameIntent.putExtra(ChatGroupMemberNameAct.FLAG, ChatGroupMemberNameAct.FLAG_GROUP_NAME);
                groupNameIntent.putExtra("user_code", currentUserId);
                groupNameIntent.putExtra("room_code", groupId);
                startActivityForResult(groupNameIntent, UPDATE_NAME);
                break;
            case R.id.member_name:
                Intent nick = new Intent(this, ChatGroupMemberNameAct.class);
                nick.putExtra(ChatGroupMemberNameAct.DATA, "" + memberNameView.getText());
                nick.putExtra(ChatGroupMemberNameAct.FLAG, ChatGroupMemberNameAct.FLAG_MEMBER_NAME);
                nick.putExtra("user_code", currentUserId);
                nick.putExtra("room_code", groupId);
                startActivityForResult(nick, UPDATE_NAME);
                break;
            case R.id.ll_clear_msg:

                final MeetingMessageDialog dialog = new MeetingMessageDialog(activity, "温馨提示", "确定删除群的聊天记录吗？", true);
                dialog.setClickOkListener(new GroupActionClickListener(this, dialog));
                dialog.show();
                break;
            case R.id.tv_forbiden:// 禁言开关
                toggleForbiden();
                break;
            case R.id.ll_history:
                startActivity(ChatHistoryActivity.createIntent(this, groupId, 1));
                break;
            case R.id.ll_dismiss:// 解散讨论组
                showDismissDialog();
                break;
            case R.id.ll_exit:// 退出群
                // Mirrors refreshGroupView, which already hides the exit row in this case.
                if (!isOwner && isSpecialGroup) {
                    Toast.makeText(this, "你没有权限退出此群", Toast.LENGTH_SHORT).show();
                    break;
                }
                final MeetingMessageDialog exitDialog = new MeetingMessageDialog(activity, "温馨提示", "你确定要退出当前群吗？", true);
                exitDialog.setCancelText("取消");
                exitDialog.setClickOkListener(new ExitGroupClickListener(this, exitDialog));
                exitDialog.setCancelText("取消");
                exitDialog.show();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_member_info);
        Logger.v("ly", "===ChatGroupMemberInfoAct======");
        // groupId must be set before initViews, because requestGroupInfo and every event handler
        // compare against it.
        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");
        currentUser = AppConstants.getUserInfo();
        currentUserId = currentUser.getId();
        // A non-zero kick flag closes the screen before EventBus registration and view setup.
        int kickFlag = RoomManager.getKickFlag(groupId);
        if (kickFlag != 0) {
            Toast.makeText(this, "你已被移出该群", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            EventBus.getDefault().register(this);
            initViews();
            refreshToggles();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        // Detaches the adapter before dropping the list, so the grid stops reading memberList.
        if (memberList != null) {
            membersGrid.setAdapter(null);
            memberList.clear();
            memberList = null;
        }
    }

    /**
     * Nothing is inserted locally: if any incoming member is not already in memberList (by
     * equals), the whole group is requested again and the GroupResult handler rebuilds the list.
     */
    public void onEventMainThread(MembersAddedEvent event) {
        if (event.getMessage() != null && groupId.equals(event.getMessage().getChatId())) {
            List<ChatGroupMember> groupMembers = event.getMessage().getMembers();
            if (groupMembers != null) {
                boolean needRefresh = false;
                for (ChatGroupMember chatGroupMember : groupMembers) {
                    if (memberList == null || !memberList.contains(chatGroupMember)) {
                        needRefresh = true;
                    }
                }
                if (needRefresh) {
                    requestGroupInfo();
                }
            }
        }
    }

    /**
     * Copies the new roles onto the matching entries, and onto currentMember when its id matches.
     * It then strips up to two trailing action tiles and re-runs refreshGroupView, which
     * recomputes isAdmin/isOwner and appends the right tiles. For example, an owner who becomes a
     * plain member loses del and add, then gets add back in an ordinary group.
     */
    public void onEventMainThread(MemberRoleChangedEvent event) {
        if (event.getMessage() != null && groupId.equals(event.getMessage().getChatId())) {
            List<ChatGroupMember> groupMembers = event.getMessage().getMembers();
            if (groupMembers != null && memberList != null) {
                boolean needRefresh = false;
                for (ChatGroupMember chatGroupMember : groupMembers) {
                    if (memberList.contains(chatGroupMember)) {
                        ChatGroupMember member = memberList.get(memberList.indexOf(chatGroupMember));
                        member.role = chatGroupMember.role;
                        if (currentMember != null && chatGroupMember.memberid != null && chatGroupMember.memberid.equals(currentMember.memberid)) {
                            currentMember.role = chatGroupMember.role;
                        }
                        needRefresh = true;
                    }
                }
                if (needRefresh) {
                    for (int i = 0; i < 2; i++) {
                        // 这些其实是上面所添加进来的, 总共两个
                        if (memberList.size() > 1) {
                            ChatGroupMember member = memberList.get(memberList.size() - 1);
                            if (member instanceof ChatGroupMemberAct) {
                                memberList.remove(memberList.size() - 1);
                            }
                        }
                    }
                    refreshGroupView();
                }
            }
        }
    }

    /**
     * Removes each listed member found in memberList and decrements memberCount once per removal.
     */
    public void onEventMainThread(MembersRemovedEvent event) {
        if (event.getMessage() != null && memberList != null && groupId.equals(event.getMessage().getChatId())) {
            boolean needRefresh = false;
            boolean needQuit = false;
            for (ChatGroupMember chatGroupMember : event.getMessage().getMembers()) {
                if (memberList.contains(chatGroupMember)) {
                    memberList.remove(chatGroupMember);
                    memberCount--;
                    needRefresh = true;
                    // Leaving is forced only when you were removed by someone else; the event
                    // sender differs from your own member id.
                    if (chatGroupMember.equals(currentMember) && !currentMember.memberid.equals(event.getMessage().getFrom())) {
                        needQuit = true;
                    }
                }
            }
            if (needRefresh) {
                membersAdapter.notifyDataSetChanged();
                // The count labels are rewritten only while the count is above zero, so the last
                // values stay when it reaches zero.
                if (memberCount > 0) {
                    allMembersView.setText("查看全部成员(" + memberCount + ")");
                    setHead("聊天信息(" + memberCount + ")");
                }
            }
            if (needQuit) {
                tos("你已被踢出该群");
                finish();
            }
        }
    }

    // 解散群会收到
    public void onEventMainThread(GroupDismissedEvent event) {
        if (event.getGroupId() != null && event.getGroupId().equals(groupId)) {
            Toast.makeText(this, "该群已解散", Toast.LENGTH_SHORT).show();
            ChatGroupMemberInfoAct.this.finish();
        }
    }

    public void onEventMainThread(RoomNameChangedEvent event) {
        if (event.getMessage() != null && groupId.equals(event.getMessage().getChatId())) {
            groupName = event.getMessage().getContent();
            groupNameView.setText(event.getMessage().getContent());
        }
    }

    public void onEventMainThread(GroupResult groupResult) {
        // The wait dialog closes for every GroupResult, including results for other groups. A
        // result with a null group id is treated as this group's.
        closeWaitDialog();

        if (groupResult.getGroupId() != null && !groupResult.getGroupId().equals(groupId)) {
            return;
        }

        // On failure the server message is shown if present, otherwise a default text, and the
        // all-members link is hidden.
        if (!groupResult.isSuccess() || groupResult.getGroupMembers() == null) {
            if (groupResult.getErrorMsg() != null) {
                tos(groupResult.getErrorMsg());
                handler.sendEmptyMessage(Handler_DIS_TOAST);
                allLayout.setVisibility(View.GONE);
            } else {
                tos("获取群详情失败");
                handler.sendEmptyMessage(Handler_DIS_TOAST);
                allLayout.setVisibility(View.GONE);
            }
            return;
        }
        currentMember = groupResult.getCurMember();
        isSpecialGroup = "1".equals(groupResult.getGroupType()) || "2".equals(groupResult.getGroupType());

        if (groupResult.getGroupMembers() == null || groupResult.getGroupMembers().size() == 0) {
            tos("获取群详情失败");
            finish();
            return;
        }
        // Rebuilding from an emptied list drops the old action tiles, so refreshGroupView can
        // append fresh ones.
        if (memberList == null) {
            memberList = new ArrayList<ChatGroupMember>();
        } else {
            memberList.clear();
        }
        for (ChatGroupMember chatGroupMember : groupResult.getGroupMembers()) {
            // Keeps at most 39 entries from the result; memberCount still holds the full total.
            if (memberList.size() >= 39) {
                break;
            }
            memberList.add(chatGroupMember);
        }
        if (currentMember == null) {
            tos("您已不在此群！");
            finish();
        }
        // The count labels change only when the result reports a positive count.
        if (groupResult.getCount() > 0) {
            memberCount = groupResult.getCount();
            allMembersView.setText("查看全部成员(" + memberCount + ")");
            setHead("聊天信息(" + memberCount + ")");
        }
        // Runs after currentMember and isSpecialGroup are set, since it reads both.
        refreshGroupView();
    }

    /**
     * A change by another member updates that member's first matching entry and notifies the grid.
     * Your own change updates currentMember through setPsnname and the nickname label.
     */
    public void onEventMainThread(MemberNameChangedEvent event) {
        if (event.getMessage() != null && groupId.equals(event.getMessage().getChatId())) {
            String senderId = event.getMessage().getFrom();
            if (senderId == null || memberList == null) {
                return;
            }
            if (currentMember == null || !currentMember.memberid.equals(senderId)) {
                for (ChatGroupMember chatGroupMember : memberList) {
                    if (senderId.equals(chatGroupMember.memberid)) {
                        chatGroupMember.nickname = event.getMessage().getContent();
                        membersAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            } else {// 是自己的消息，更新自己的昵称
                currentMember.setPsnname(event.getMessage().getContent());
                memberNameView.setText(event.getMessage().getContent());
            }
        }
    }

    /**
     * Besides refreshToggles, this is where the mute check changes, so it follows the server state
     * rather than the user's tap.
     */
    public void onEventMainThread(GroupForbiddenEvent event) {
        if (event.getGroupId() != null && event.getGroupId().equals(groupId)) {
            forbidenCheck.setChecked(event.isForbiden());
        }
    }

    public void onEventMainThread(ClearMessagesEvent event) {
        // A ClearMessagesEvent for this group means the history was cleared. It closes the dialog shown
        // while that was in progress.
        if (event.getChatId() != null && event.getChatId().equals(groupId)) {
            closeWaitDialog();
            Toast.makeText(this, "清除历史消息成功", Toast.LENGTH_SHORT).show();
        }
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
