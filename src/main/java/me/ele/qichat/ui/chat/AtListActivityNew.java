/*
 * Lists a chat group's members for one of four modes read from the "from" extra: picking someone
 * to mention, browsing members, picking a new owner, or deleting members. onCreate reads the
 * extras, sets the title and adapter for the mode, then queues a GroupResult request with
 * GroupTaskProcessor. The finished request comes back through EventBus to
 * onEventMainThread(GroupResult), which starts a worker thread for the mode. Typing in the search
 * box goes through MemberSearcher, which hands the matches to onSearchOk. Item clicks either
 * return a member to the caller or open the contact page, and the delete mode adds a
 * confirm-and-post flow.
 */
package me.ele.qichat.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.support.util.Logger;
import de.greenrobot.event.EventBus;
import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.base.TitleBarActivity;
import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.app.view.DividerItemDecoration;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.mqtt.dispatch.GroupTaskProcessor;
import me.ele.qichat.core.mqtt.event.group.GroupResult;
import me.ele.qichat.core.mqtt.event.system.MemberRoleChangedEvent;
import me.ele.qichat.core.util.ChatMemberComparator;
import me.ele.qichat.ui.contacts.ContactInfoActivity;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

public class AtListActivityNew extends TitleBarActivity implements OnItemClickListener, OnItemClickListener2,
        OnSearchResultListener {

    public static final int SELECT_MEMBER = 0x21;
    public static final int UNSELECT_MEMBER = 0x22;
    public static final String FROM_AT_VALUE = "at";// 从at跳转过来
    public static final String FROM_MEMBER_LIST_VALUE = "list";// 从查看群成员跳转过来
    public static final String FROM_MEMBER_SELECT_OWER = "select_ower";// 选择新群主
    public static final String FROM_MEMBER_DELETE = "delete_member";   // 删除群成员

    RecyclerView      recyclerView;
    EditText          searchEditText;
    Button            deleteButton;
    ArrayList<ChatGroupMember> filteredMembers;
    MemberAdapter              groupMemberAdapter;
    MemberListAdapter          memberListAdapter;
    ArrayList<ChatGroupMember> members;
    /**
     * Static, so every instance of this screen shares it; onCreate creates a new list only in
     * delete mode, and other modes leave whatever was there.
     */
    static ArrayList<ChatGroupMember> selectedMembers;
    String roomCode;
    private String roomName;
    MemberSearcher     memberSearcher;
    private ChatMemberComparator memberComparator;
    private MemberSelectHandler  memberSelectHandler = new MemberSelectHandler(this, this);
    /**
     * Stays "30" until a GroupResult or MemberRoleChangedEvent supplies the current user's role.
     */
    private String userRole = "30";
    /**
     * 表示是谁发起的跳转
     * 取值： at, list, select_ower, delete_member
     */
    String fromType;
    final Handler loadHandler = new ResultHandler(this);
    // 保存来自extra

    String extraRoomCode;

    /**
     * Compares only against the signed-in user's id from AppConstants; the members list is not
     * searched.
     */
    boolean containsMember(String memberId) {
        return AppConstants.getUserId().equals(memberId);
    }

    /**
     * Builds the prompt from the first selected member, e.g. three selected with the first named A
     * gives "删除A等3人吗？". The OK button goes to DeleteMemberClickListener with the same roomCode,
     * and the dialog cannot be dismissed except by its buttons.
     */
    final void showDeleteConfirmDialog(final String roomCode) {
        if (selectedMembers != null && selectedMembers.size() > 0) {
            String promptString = "";
            if (selectedMembers.size() > 1) {
                String memberName = selectedMembers.get(0).nickname;
                promptString = "删除" + memberName + "等" + selectedMembers.size() + "人吗？";
            }
            else if (selectedMembers.size() == 1) {
                String memberName = selectedMembers.get(0).nickname;
                promptString = "删除" + memberName + "吗？";
            }
            final MeetingMessageDialog dialog = new MeetingMessageDialog(this, "确认删除", promptString, true);
            dialog.setCancelable(false);
            dialog.setOkText("确定");
            dialog.setCancelText("取消");
            dialog.setClickOkListener(new DeleteMemberClickListener(this,roomCode,dialog));
            dialog.setClickCancelListener(new DialogDismissClickListener(this,dialog));
            dialog.show();
        }
        else {
            toast("请先选择要删除的人");
        }
    }

    /**
     * Receives the reply to the delete request that deleteMember posts.
     */
    private final HttpCallback deleteMembersCallback = new DeleteMembersCallback(this);

    /**
     * Both values stay null when no extras are present; fromType is used unchecked from here on,
     * so callers must supply "from".
     */
    private void initExtras() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            fromType = bundle.getString("from");
            extraRoomCode = bundle.getString("room_code");
        }
    }

    /**
     * Posts the whole selectedMembers list in one request, and the reply goes to
     * deleteMembersCallback.
     */
    final void deleteMember(String roomCode) {
        if (selectedMembers != null && selectedMembers.size() > 0) {
            showWaitDialog(false);
            ChatApi2.postDeleteChatGroupMemberRequestNew(roomCode, selectedMembers, deleteMembersCallback);
        } else {
            toast("请先选择要删除的人");
        }
    }

    /**
     * Must run after fromType and members are set, because the adapter choice depends on the mode
     * and both adapters are built on the members list. The list starts hidden.
     */
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.at_listview);
        searchEditText = (EditText)findViewById(R.id.et_search);
        recyclerView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (fromType.equals(FROM_MEMBER_DELETE)) {
            // userRole is still the default here; GroupResult and MemberRoleChangedEvent push the
            // real role later through setUserRole.
            memberListAdapter = new MemberListAdapter(this,members,memberSelectHandler, userRole);
            recyclerView.setAdapter(memberListAdapter);
            memberListAdapter.setOnItemClickListener(this);
        }
        else {
            groupMemberAdapter = new MemberAdapter(this,members);
            recyclerView.setAdapter(groupMemberAdapter);
            groupMemberAdapter.setOnItemClickListener(this);
        }
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.shape_divider_gray, 1));
        initListeners();
    }

    private void initListeners() {
        searchEditText.addTextChangedListener(new MemberSearchWatcher(this));
        Button cancelButton = (Button)findViewById(R.id.btn_search_cancel);
        cancelButton.setOnClickListener(new SearchCancelListener(this));
    }

    @Override
    public String getPageName() {
        if (fromType.equals(FROM_AT_VALUE)) {
            return "选择提到的人";
        }
        else if (fromType.equals(FROM_MEMBER_LIST_VALUE)) {
            return "群成员列表";
        }
        else if (fromType.equals(FROM_MEMBER_SELECT_OWER)) {
            return "选择新群主";
        }
        else if (fromType.equals(FROM_MEMBER_DELETE)) {
            return "删除";
        }
        // Any other mode has no page name.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry even though the screen has a search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Registered before the request is queued below, so the GroupResult reply cannot arrive
        // while nothing is listening.
        EventBus.getDefault().register(this);
        memberComparator = new ChatMemberComparator();
        setContentView(R.layout.activity_at_list);
        // Must come before the mode checks below, which read fromType.
        initExtras();
        filteredMembers = new ArrayList<>();
        if (fromType.equals(FROM_AT_VALUE)) {
            setHead("选择提到的人");
        }
        else if (fromType.equals(FROM_MEMBER_LIST_VALUE)) {
            setHead("群成员列表");
        }
        else if (fromType.equals(FROM_MEMBER_SELECT_OWER)) {
            setHead("选择新群主");
        }
        else if (fromType.equals(FROM_MEMBER_DELETE)) {
            // The header button starts disabled with a count of zero until members are selected.
            setHeadWithText("删除", "删除(0)");
            selectedMembers = new ArrayList<>();
            deleteButton = (Button) findViewById(R.id.btn_headtext);
            deleteButton.setEnabled(false);
            deleteButton.setOnClickListener(new HeadButtonListener(this));
        }
        // Reads the same "room_code" extra as extraRoomCode; roomCode is passed to the request,
        // and extraRoomCode is used to filter role events.
        roomCode = getIntent().getStringExtra("room_code");
        roomName = getIntent().getStringExtra("room_name");
        showWaitDialog(true);
        // The searcher and adapters keep this same list, so it is cleared and refilled in place
        // later, never replaced.
        members = new ArrayList<>();
        memberSearcher = new MemberSearcher(members, this);
        initViews();
        Logger.i("czb", "room code ===" + roomCode);
        GroupTaskProcessor.getInstance().enqueue(new GroupResult(roomCode));
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the searcher shuts down so no late event reaches a closing screen.
        EventBus.getDefault().unregister(this);
        memberSearcher.shutdown();
        super.onDestroy();
    }

    /**
     * Ignores events for other chats. Roles are copied onto the entries already in members,
     * matched with indexOf (which relies on ChatGroupMember equality), so the adapters see the
     * change without rebuilding the list.
     */
    public void onEventMainThread(MemberRoleChangedEvent event) {
        if (event.getMessage() == null) {
            return;
        }
        if (!extraRoomCode.equals(event.getMessage().getChatId())) {
            return;
        }
        List<ChatGroupMember> chatGroupMemberList = event.getMessage().getMembers();
        if (chatGroupMemberList == null) {
            return;
        }
        for (ChatGroupMember member : chatGroupMemberList) {
            int index = members.indexOf(member);
            if (index >= 0) {
                ChatGroupMember chatGroupMember = members.get(index);
                chatGroupMember.role = member.role;
            }
            // When the event covers the current user, the cached role and the delete adapter, if
            // any, are updated too.
            if (member.memberid.equals(AppConstants.getUserId())) {
                userRole = member.role;
                // 只有删除模式下才有该适配器
                if (memberListAdapter != null) {
                    memberListAdapter.setUserRole(userRole);
                }
            }
        }
    }

    public void onEventMainThread(GroupResult event) {
        Logger.v("msg", "LoadGroupMemberEvent:" + (event.getGroupMembers() == null ? null : event
                                                                                                .getGroupMembers
                                                                                                        ().size()));
        // Closes the wait dialog opened in onCreate, whether the load failed or not.
        closeWaitDialog();
        if (event.isSuccess()) {
            // Emptied before a worker thread for the mode is started with the new user list.
            members.clear();
            final ArrayList<ChatGroupMember> userList = event.getGroupMembers();
            final ChatGroupMember mine = event.getCurMember();
            // getCurMember is used without a null check, so a successful result must include the
            // current user.
            userRole = mine.role;
            if (memberListAdapter != null) {
                memberListAdapter.setUserRole(userRole);
            }
            // 选择@的人
            if (fromType.equals(FROM_AT_VALUE)) {
                new FilterMembersThread(this, userList).start();
            }
            // 查看群成员列表或删除群成员
            else if (fromType.equals(FROM_MEMBER_LIST_VALUE) || fromType.equals(FROM_MEMBER_DELETE)) {
                new AddMembersThread(this, userList).start();
            }
            // 选择新群主
            else if (fromType.equals(FROM_MEMBER_SELECT_OWER)) {
                new AddAndRemoveMemberThread(this, userList, mine).start();
            }
        }
        else {
            Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Negative positions, such as RecyclerView's NO_POSITION of -1, are ignored.
        if (position >= 0 ) {
            ChatGroupMember member ;
            // Reads from the same adapter that initViews attached for this mode. In delete mode
            // nothing else happens here once the item is read.
            if (fromType.equals(FROM_MEMBER_DELETE)) {
                member = memberListAdapter.getItem(position);
            }
            else {
                member = groupMemberAdapter.getItem(position);
            }
            if (fromType.equals(FROM_AT_VALUE)) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Mentions return "nickname-deptname", e.g. nickname A and department B give
                // "A-B"; choosing a new owner below returns the nickname alone.
                bundle.putString("psnname", member.nickname + "-" + member.getDeptname());
                bundle.putString("username", member.memberid);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
            else if (fromType.equals(FROM_MEMBER_LIST_VALUE)) {
                Intent intent = new Intent(this, ContactInfoActivity.class);
                intent.putExtra("userid", member.memberid);
                // Opens the contact page in a new task instead of returning a result.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            else if (fromType.equals(FROM_MEMBER_SELECT_OWER)) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("psnname", member.nickname);
                bundle.putString("username", member.memberid);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSearchOk(ArrayList<ChatGroupMember> memberList) {
        // Only the adapter's data is swapped; members keeps the full list, so the next search
        // again runs over every member.
        filteredMembers = memberList;
        if (fromType.equals(FROM_MEMBER_DELETE)) {
            memberListAdapter.setDatas(filteredMembers);
        }
        else {
            groupMemberAdapter.setDatas(filteredMembers);
        }
    }

}
