/*
 * Drives paged loading of one chat's history and forwards the results to a MessageLoadListener
 * view. loadMessages asks a RemoteMessageLoader for the next page of 20 messages. The loader calls
 * SourceListener on a worker thread; SourceListener updates page and total, then posts a task to
 * the handler, so the messages list and the view are touched on the handler's thread. The
 * presenter also checks whether the user may send in a chat, and re-sends an existing message to
 * another chat through MessageProcessor.
 */
package me.ele.qichat.core.mqtt.presenter;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.core.mqtt.callback.MessageLoadListener;
import me.ele.qichat.core.mqtt.dispatch.MessageProcessor;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.mqtt.source.MessageLoadCallback;
import me.ele.qichat.core.mqtt.source.MessageSource;
import me.ele.qichat.core.mqtt.source.RemoteMessageLoader;

//用这个类处理消息及消息显示的分页逻辑
public class ChatPresenter {
    private String chatId;
    private int chatType;
    /**
     * page counts the non-null pages received so far. total starts at 1, so the first loadMessages
     * call passes the size check before the server reports a real total.
     */
    int page = 0;
    int total = 1;
    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that constructs the
     * presenter, and that thread must have one.
     */
    Handler handler = new Handler();
    private MessageSource source;
    List<ChatMessage> messages;
    MessageLoadListener view;

    private MessageLoadCallback listener = new SourceListener(this);

    public ChatPresenter(String chatId, int chatType, MessageLoadListener view) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.view = view;
        initialize();
    }

    private void initialize() {
        this.messages = new ArrayList<>();
        this.source = new RemoteMessageLoader(this.chatId, this.chatType);
    }

    /**
     * An empty string means access is allowed. For chat type 1 a message is returned if the kick
     * flag is non-zero, or if muting is on and the role is neither "10" nor "20". Any other chat
     * type gets an empty string.
     */
    public String checkAccess(String groupId, int chatType) {
        String msg = "";
        if (chatType == 1) {
            if (RoomManager.getKickFlag(groupId) != 0)
                msg = "抱歉！你已被移除此群";
            else {
                boolean isForbiden = RoomManager.getForbidenState(groupId);
                String role = RoomManager.getRoleOfGroup(groupId);
                if (isForbiden && !("10".equals(role) || "20".equals(role)))
                    msg = "该群已开启禁言";
            }
        }
        return msg;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    /**
     * 下载群头像
     */
    public void loadHeadUrls() {
        source.loadHeadUrls(new HeadUrlListener(this));
    }

    public void loadMessages() {
        // Example: with a total of 45, pages 0, 1 and 2 bring the list to 45 messages; after that,
        // each call only notifies the view with 0.
        if (messages.size() < total)
            source.loadMessages(page, 20, listener);
        else
            view.notifyMessageLoaded(0);
    }

    public void repostMessage(String chatId, int chatType, String chatName, ChatMessage msg) {
        if (msg != null) {
            // Before the copy is queued it gets a new random id, the current user as sender, the
            // target chat, the current time and status 0. Its sender name is the group nickname if
            // present, then the profile name, then a fixed fallback.
            ChatMessage repostMsg = (ChatMessage) msg.clone();
            repostMsg.setId(UUID.randomUUID().toString());
            repostMsg.setFrom(AppConstants.getUserId());
            repostMsg.setTo(chatId);
            repostMsg.setChatId(chatId);
            repostMsg.setChatName(chatName);

            ChatGroupMember member = RoomManager.getGroupMemberById(chatId, AppConstants.getUserId());
            if (member != null && !TextUtils.isEmpty(member.nickname))
                repostMsg.setFromName(member.nickname);
            else if (AppConstants.getUserInfo() != null)
                repostMsg.setFromName(AppConstants.getUserInfo().getPsnname());
            else
                repostMsg.setFromName("未知");
            repostMsg.setChatType(chatType);
            repostMsg.setTimeStamp(System.currentTimeMillis());
            repostMsg.setMessageStatus(0);
            MessageProcessor.getInstance().enqueue(repostMsg);
        }
    }

}
