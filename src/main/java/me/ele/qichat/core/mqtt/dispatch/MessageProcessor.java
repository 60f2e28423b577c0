/*
 * MessageProcessor handles each object taken off its queue, which the worker thread started in
 * TaskQueue's constructor passes to processTask. ChatMessage objects are routed to system, send,
 * revoke or receive handling. Event objects trigger the matching RoomManager call and are usually
 * reposted on the EventBus. Outgoing messages are saved in local form, then a clone is rewritten
 * into wire form and published through MQTTUtil. Incoming messages are rewritten back to local
 * form, saved, announced with NewMessageEvent and may raise a push notification. The video "local"
 * data is held in localContents between sending a message and receiving one with the same id.
 */
package me.ele.qichat.core.mqtt.dispatch;

import android.text.TextUtils;
import android.util.Log;

import com.eldaza.mqttsdk.MQTTUtil;
import com.support.util.FileUtils;
import com.support.util.Logger;

import java.util.HashMap;
import java.util.List;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.core.db.ChannelDbHelper;
import me.ele.qichat.core.mqtt.event.ClearMessagesEvent;
import me.ele.qichat.core.mqtt.event.ClearNewMsgCountEvent;
import me.ele.qichat.core.mqtt.event.DeleteMessageEvent;
import me.ele.qichat.core.mqtt.event.DeleteRoomEvent;
import me.ele.qichat.core.mqtt.event.FocusStatusEvent;
import me.ele.qichat.core.mqtt.event.HideRoomEvent;
import me.ele.qichat.core.mqtt.event.InsertRoomEvent;
import me.ele.qichat.core.mqtt.event.LoadMessagesEvent;
import me.ele.qichat.core.mqtt.event.MarkSendingFailedEvent;
import me.ele.qichat.core.mqtt.event.MessageStatusEvent;
import me.ele.qichat.core.mqtt.event.NewMessageEvent;
import me.ele.qichat.core.mqtt.event.ReceivePushEvent;
import me.ele.qichat.core.mqtt.event.RecentContactEvent;
import me.ele.qichat.core.mqtt.event.RevokeMessageEvent;
import me.ele.qichat.core.mqtt.event.RoomInfosEvent;
import me.ele.qichat.core.mqtt.event.SendMessageEvent;
import me.ele.qichat.core.mqtt.event.UploadImageEvent;
import me.ele.qichat.core.mqtt.event.system.GroupDismissedEvent;
import me.ele.qichat.core.mqtt.event.system.GroupForbiddenEvent;
import me.ele.qichat.core.mqtt.event.system.GroupHeadImageEvent;
import me.ele.qichat.core.mqtt.event.system.MemberNameChangedEvent;
import me.ele.qichat.core.mqtt.event.system.MemberRoleChangedEvent;
import me.ele.qichat.core.mqtt.event.system.MembersAddedEvent;
import me.ele.qichat.core.mqtt.event.system.MembersRemovedEvent;
import me.ele.qichat.core.mqtt.event.system.RoomNameChangedEvent;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.mqtt.message.ChatSession;
import me.ele.qichat.core.mqtt.group.ImageUploader;
import me.ele.qichat.core.util.BitmapUtils;
import me.ele.qichat.push.PushManager2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息处理器
 */
public class MessageProcessor extends TaskQueue {

    /**
     * Maps an outgoing video message id to the "local" JSON object removed before publishing.
     * sendMessage adds the entry and receiveMessage puts it back into the content, then drops it.
     */
    HashMap<String, JSONObject> localContents = new HashMap<>();

    /**
     * Acts only when RoomManager.revokeMessage reports success. It then posts RevokeMessageEvent
     * and, for messages this user did not send, copies the display name and push flag from the
     * stored room so a notification can be built.
     */
    private void handleRevokeMessage(ChatMessage msg) {
        if (RoomManager.revokeMessage(msg)) {
            de.greenrobot.event.EventBus.getDefault().post(new RevokeMessageEvent(msg));
            if (!msg.isSend()) {
                ChatSession session = RoomManager.getRoomInfo(msg.getChatId(), AppConstants.getUserId(), msg.getChatType());
                if (session != null) {
                    msg.setChatName(session.getDisplayName());
                    msg.setPush(session.isReceivePush());
                }
                // Chat type 1 with no name gets the fixed title 群聊, so the notification is never
                // untitled.
                if (msg.getChatType() == 1 && TextUtils.isEmpty(msg.getChatName())) {
                    msg.setChatName("群聊");
                }

                ChatSession focusedRoom = RoomManager.getCurChatRoom();
                // A notification is raised only when the message allows push and the user is not
                // viewing this chat, either because no room is focused or because the focused room
                // has another chat id.
                if (msg.isPush() && (focusedRoom == null || !focusedRoom.getChatId().equals(msg.getChatId())))
                    PushManager2.parseMessage(msg);
            }
        }
    }

    /**
     * Displayable system messages are saved and announced first. The switch then updates room
     * state per content type and builds the event for GroupTaskProcessor; when eventObj is still
     * null at the end, nothing is queued.
     */
    private void handleSystemMessage(ChatMessage msg) {
        if (msg.needDisplay()) {
            ChatMessage m = RoomManager.saveSysMessage(msg);
            if (m != null) de.greenrobot.event.EventBus.getDefault().post(new NewMessageEvent(m));
        }
        Object eventObj = null;
        switch (msg.getContentType()) {
            case 11:
                eventObj = new MembersAddedEvent(msg);
                // A members-added message resets any nonzero kick flag for the chat to 0.
                int kickFlag = RoomManager.getKickFlag(msg.getChatId());
                if (kickFlag != 0) {
                    RoomManager.setKickFlag(msg.getChatId(), 0);
                }
                break;
            case 12:
                eventObj = new MembersRemovedEvent(msg);
                String fromId = msg.getFrom();
                // When the current user sent an exit message, the room is deleted and
                // DeleteRoomEvent is posted at once. eventObj is nulled so no MembersRemovedEvent
                // is queued.
                if (fromId != null && fromId.equals(AppConstants.getUserId()) && msg.isExitRoomMsg()) {
                    RoomManager.deleteRoom(msg.getChatId(), msg.getChatType());
                    de.greenrobot.event.EventBus.getDefault().post(new DeleteRoomEvent(msg.getChatId(), msg.getChatType()));
                    eventObj = null;
                    break;
                }
                // Otherwise, if the current user is among the removed members, the kick flag
                // becomes 1. The loop does not stop at a match, so a repeated entry just sets it
                // again.
                List<ChatGroupMember> members = msg.getMembers();
                if (members != null) {
                    for (ChatGroupMember member : members) {
                        if (member.memberid != null && member.memberid.equals(AppConstants.getUserId())) {
                            RoomManager.setKickFlag(msg.getChatId(), 1);
                        }
                    }
                }
                break;
            case 15:
                eventObj = new MemberRoleChangedEvent(msg);
                // Only the current user's own entry changes the stored role, and the first match
                // ends the search.
                if (msg.getMembers() != null) {
                    for (ChatGroupMember member : msg.getMembers()) {
                        if (member.memberid != null && member.memberid.equals(AppConstants.getUserId())) {
                            RoomManager.updateRoleOfGroup(msg.getChatId(), member.role);
                            break;
                        }
                    }
                }
                break;
            case 13:
                eventObj = new RoomNameChangedEvent(msg);
                // The chat type is passed as 1 here. The event is posted directly and the method
                // returns, so this case never reaches GroupTaskProcessor.
                RoomManager.changeRoomName(((RoomNameChangedEvent) eventObj).getMessage().getChatId(),
                        1, ((RoomNameChangedEvent) eventObj).getMessage().getContent());
                de.greenrobot.event.EventBus.getDefault().post(eventObj);
                return;
            case 17:
                eventObj = new GroupDismissedEvent(msg.getChatId());
                // This case sets kick flag 2, apart from the 1 used when the user is removed.
                RoomManager.setKickFlag(msg.getChatId(), 2);
                break;
            case 14:
                eventObj = new MemberNameChangedEvent(msg);
                RoomManager.updateMessageFromName(msg.getChatId(), msg.getFrom(),
                        msg.getContent(), msg.getChatType());
                break;
            case 18:
                boolean stateFobiden = false;

                // Only the exact content "1" sets the forbidden state; null, empty or any other
                // text gives false.
                if (!TextUtils.isEmpty(msg.getContent()) && "1".equals(msg.getContent()))
                    stateFobiden = true;

                eventObj = new GroupForbiddenEvent(msg.getChatId(), stateFobiden);
                RoomManager.updateGroupFobidenState(msg.getChatId(), stateFobiden);
                break;
            case 19:
                String groupUrl = msg.getContent();
                eventObj = new GroupHeadImageEvent(msg.getChatId(), groupUrl);
                RoomManager.updateGroupHeadImage(msg.getChatId(), groupUrl);
                break;
            case 202:
                // Case 202 updates the focus state in ChannelDbHelper and posts FocusStatusEvent
                // directly. eventObj stays null, as it does for content types not listed, so
                // nothing is queued.
                ChannelDbHelper.getInstant().changeFocusStatu(false, msg.getChatId());
                de.greenrobot.event.EventBus.getDefault().post(new FocusStatusEvent(msg.getChatId(), 1));
                break;
        }
        if (eventObj != null) {
            GroupTaskProcessor.getInstance().enqueue(eventObj);
        }
    }

    /**
     * Content type 10 is published unchanged and is neither saved nor announced. Every other type
     * is saved in local form first, then a clone is reshaped for the wire.
     */
    private void sendMessage(ChatMessage msg) {
        Logger.v("msg", "send msg:" + msg.toString());
        // 撤回消息
        if (msg.getContentType() == 10) {
            MQTTUtil.getInstance().publish(msg);
        } else {
            // Chat type 3 packs the image url and content into one JSON string {"img":…,
            // "content":…} before saving. receiveMessage packs incoming messages the same way.
            if (msg.getChatType() == 3) {
                JSONObject json = new JSONObject();
                try {
                    json.put("img", msg.getImgUrl());
                    json.put("content", msg.getContent());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msg.setContent(json.toString());
            }
            //保存到本地
            RoomManager.saveNormalMessage(msg);

            // The wire rewrites below act on the clone, so msg keeps its local content for the
            // SendMessageEvent posted at the end.
            ChatMessage toPublish = (ChatMessage) msg.clone();
            int contentType = toPublish.getContentType();
            String content = toPublish.getContent();
            // 语音
            if (contentType == 1) {
                // For voice, the content is a local file path whose file is read and sent
                // Base64-encoded.
                String base64Content = BitmapUtils.getBase64StringFromFile(content);
                toPublish.setContent(base64Content);
                MQTTUtil.getInstance().publish(toPublish);
            } else if (contentType == 2) {
                // 图片
                JSONArray jsonArray = new JSONArray();
                // Sent as a one-element array [{"h": content, "r": ratio, "t": type}], which
                // receiveMessage reads back from element 0 using the same keys. If a put fails,
                // the clone is still published with its content unchanged.
                JSONObject object = new JSONObject();
                try {
                    object.put("h", toPublish.getContent());
                    object.put("r", toPublish.getSizeRatio());
                    object.put("t", toPublish.getImageType());
                    jsonArray.put(object);
                    toPublish.setContent(jsonArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MQTTUtil.getInstance().publish(toPublish);
            } else if (contentType == 4) {
                // 文件
                JSONObject object = new JSONObject();
                try {
                    // The hash, size and name keys are what msg.parseFileContent reads on the
                    // receiving side.
                    object.put("hash", toPublish.getFileUrl());
                    object.put("size", toPublish.getFileSize());
                    object.put("name", toPublish.getFileName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                toPublish.setContent(object.toString());
                MQTTUtil.getInstance().publish(toPublish);
            } else if (contentType == 8) {
                // 视频，本地信息不发送，留待回执时恢复
                try {
                    // The JSON is parsed from msg, whose content matches the clone's. The "local"
                    // sub-object is stored under the clone's id and stripped from what is sent. On
                    // a parse failure the clone is published with its content untouched.
                    JSONObject object = new JSONObject(msg.getContent());

                    JSONObject local = object.optJSONObject("local");
                    if (local != null) {
                        localContents.put(toPublish.getId(), local);
                    }
                    object.remove("local");
                    toPublish.setContent(object.toString());
                    Log.d("test", "MQTTUtil publish " + toPublish.getContent());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MQTTUtil.getInstance().publish(toPublish);
            } else {
                MQTTUtil.getInstance().publish(toPublish);
            }
            // Listeners receive the local form of the message, not the wire form that was
            // published.
            de.greenrobot.event.EventBus.getDefault().post(new SendMessageEvent((ChatMessage) msg.clone()));

        }
    }

    /**
     * Reverses the send-side wire formats by content type and wraps chat type 3 content. It then
     * saves through RoomManager. Only when saving returns a message are NewMessageEvent and a
     * possible notification produced.
     */
    private void receiveMessage(ChatMessage msg) {
        int contentType = msg.getContentType();
        // 语音
        if (contentType == 1) {
            String fileName = String.valueOf(msg.getId());
            // The message id becomes the sound file name. A rejected id, for example "a/b", writes
            // no file and leaves the Base64 text as the content.
            if (isPlainFileName(fileName)) {
                String path = AppConstants.SAVE_SOUND_PATH + fileName;
                FileUtils.saveFileByBase64(msg.getContent(), path);
                msg.setContent(path);
            }
        }
        // 图片
        if (contentType == 2) {
            String src = msg.getContent();
            try {
                JSONArray jsonArray = new JSONArray(src);
                JSONObject imageJson = jsonArray.optJSONObject(0);
                if (imageJson != null) {
                    // A missing "h" makes getString throw, so nothing changes. A non-numeric "r"
                    // such as "abc" throws after the content is already set, and the ratio then
                    // falls back to 1.0. Missing keys give ratio "1" and type 0.
                    msg.setContent(imageJson.getString("h"));
                    msg.setSizeRatio(Float.valueOf(imageJson.optString("r", "1")));
                    msg.setImageType(imageJson.optInt("t", 0));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                msg.setSizeRatio(1.0f);
            }
        } else if (contentType == 4) {
            msg.parseFileContent();
        } else if (contentType == 8) {
            // A video whose id was sent from here gets its stored "local" object back. The entry
            // is then removed, so it is restored only once.
            JSONObject localContent = localContents.get(msg.getId());
            Log.d("test", "localContent != null " + (localContent != null));
            if (localContent != null) {
                try {
                    JSONObject contentObj = new JSONObject(msg.getContent());
                    contentObj.put("local", localContent);
                    Log.d("test", "local " + localContent);
                    msg.setContent(contentObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("test", "ReceiveVideoMsgEvent " + msg.getContent());
                localContents.remove(msg.getId());
            }
        }
        if (msg.getChatType() == 3) {
            JSONObject json = new JSONObject();
            try {
                json.put("img", msg.getImgUrl());
                json.put("content", msg.getContent());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            msg.setContent(json.toString());
        }

        ChatMessage message = RoomManager.saveNormalMessage(msg);
        if (message != null) {
            // For chat type 3, the saved JSON is split back into content and imgUrl on msg for the
            // notification path. NewMessageEvent still carries the saved message.
            if (msg.getChatType() == 3) {
                try {
                    JSONObject json = new JSONObject(message.getContent());
                    msg.setContent(json.optString("content", ""));
                    msg.setImgUrl(json.optString("img", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            de.greenrobot.event.EventBus.getDefault().post(new NewMessageEvent(message));
            if (!msg.isSend()) {
                if (msg.getChatType() == 1 && TextUtils.isEmpty(msg.getChatName())) {
                    msg.setChatName("群聊");
                }

                ChatSession focusedRoom = RoomManager.getCurChatRoom();
                if (msg.isPush() && (focusedRoom == null || !focusedRoom.getChatId().equals(msg.getChatId())))
                    PushManager2.parseMessage(msg);
            }
        }
    }

    /**
     * Package-private, so the instance comes from getInstance. Each construction starts a worker
     * thread through TaskQueue's constructor.
     */
    MessageProcessor() {
    }

    /**
     * Accepts names such as "123". It rejects "", ".", "..", and any name containing '/', '\\' or
     * NUL, so the path stays a single entry under the sound directory.
     */
    private static boolean isPlainFileName(String name) {
        return !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    /**
     * ProcessorHolder's class initialization, which the JVM runs once, creates the shared instance
     * on first access.
     */
    public static MessageProcessor getInstance() {
        return ProcessorHolder.instance;
    }

    @Override
    public void processTask(Object obj) {
        // The order of checks decides routing. System messages come first. Sent messages go to
        // sendMessage only when their status is not 1, so a sent message with status 1 falls
        // through to the revoke test or to receiveMessage. A revoke the user sends with another
        // status still goes to sendMessage.
        if (obj instanceof ChatMessage) {
            ChatMessage msg = (ChatMessage) obj;
            Log.d("test", "msg.id = " + msg.getId());
            if (msg.isSystemMsg()) {
                handleSystemMessage(msg);
            } else if (msg.isSend() && msg.getMessageStatus() != 1) {
                sendMessage(msg);
            } else if (msg.getContentType() == 10) {
                handleRevokeMessage(msg);
            } else {
                receiveMessage(msg);
            }
        } else if (obj instanceof LoadMessagesEvent) {
            LoadMessagesEvent param = (LoadMessagesEvent) obj;
            // Reads count messages starting at start. Nothing is posted when RoomManager returns
            // null.
            LoadMessagesEvent result = RoomManager.getMessages(param.getChatId(),
                    param.getChatType(),
                    param.getCount(),
                    param.getStart());
            if (result != null) {
                // The reply names the chat it was asked for, so each chat screen takes only its own.
                result.setChatId(param.getChatId());
                result.setChatType(param.getChatType());
                de.greenrobot.event.EventBus.getDefault().post(result);
            }
        } else if (obj instanceof MessageStatusEvent) {
            MessageStatusEvent msgStatus = (MessageStatusEvent) obj;
            // The same event is reposted after the stored status changes, so listeners see it only
            // once storage agrees.
            RoomManager.updateMessageStatus(msgStatus.getChatId(), msgStatus.getMsgId(),
                    msgStatus.isSuccess(), msgStatus.getChatType());
            de.greenrobot.event.EventBus.getDefault().post(msgStatus);
        } else if (obj instanceof UploadImageEvent) {
            UploadImageEvent task = (UploadImageEvent) obj;
            // Image uploads are handed to ImageUploader's own queue instead of being run on this
            // thread.
            ImageUploader.getInstance().enqueue(task);
        } else if (obj instanceof DeleteRoomEvent) {
            DeleteRoomEvent task = (DeleteRoomEvent) obj;
            RoomManager.deleteRoom(task.getChatId(), task.getChatType());
            de.greenrobot.event.EventBus.getDefault().post(task);
        } else if (obj instanceof HideRoomEvent) {
            HideRoomEvent task = (HideRoomEvent) obj;
            RoomManager.hideRoom(task.getChatId(), task.getChatType());
            de.greenrobot.event.EventBus.getDefault().post(task);
        } else if (obj instanceof DeleteMessageEvent) {
            DeleteMessageEvent task = (DeleteMessageEvent) obj;

            // Delete-message, insert-room and clear-count events are reposted only when
            // RoomManager reports success. Delete-room, hide, push-setting and clear-messages
            // events are reposted unconditionally.
            boolean isOK = RoomManager.deleteMsg(task.getChatId(), task.getChatType(), task.getMsgId());
            if (isOK)
                de.greenrobot.event.EventBus.getDefault().post(task);
        } else if (obj instanceof InsertRoomEvent) {
            InsertRoomEvent task = (InsertRoomEvent) obj;
            boolean ret = RoomManager.insertRoom(task.getChatId(), task.getChatType(), task.getDisplayName(), task.getRole());
            if (ret) {
                de.greenrobot.event.EventBus.getDefault().post(task);
            }
        } else if (obj instanceof ClearNewMsgCountEvent) {
            ClearNewMsgCountEvent task = (ClearNewMsgCountEvent) obj;
            boolean ret = RoomManager.clearNewMsgCount(task.getChatId(), task.getChatType());
            if (ret) {
                de.greenrobot.event.EventBus.getDefault().post(task);
            }
        } else if (obj instanceof RoomInfosEvent) {
            RoomInfosEvent task = (RoomInfosEvent) obj;
            // Saving is skipped for a null or empty list, but the event is always reposted.
            if (task.getRoomInfos() != null && task.getRoomInfos().size() > 0) {
                RoomManager.saveRoomInfos(task.getRoomInfos());
            }
            de.greenrobot.event.EventBus.getDefault().post(task);
        } else if (obj instanceof ReceivePushEvent) {
            ReceivePushEvent task = (ReceivePushEvent) obj;
            RoomManager.setReceivePush(task.getChatId(), task.isReceivePush(), task.getChatType());
            de.greenrobot.event.EventBus.getDefault().post(task);
        } else if (obj instanceof ClearMessagesEvent) {
            ClearMessagesEvent task = (ClearMessagesEvent) obj;
            RoomManager.clearAllMessages(task.getChatId(), task.getChatType());
            de.greenrobot.event.EventBus.getDefault().post(task);
        } else if (obj instanceof MarkSendingFailedEvent) {
            // This branch and the recent-contact branch update storage without posting anything.
            RoomManager.updateMessageSending2Fail();
        } else if (obj instanceof RecentContactEvent) {
            RecentContactEvent task = (RecentContactEvent) obj;
            RoomManager.saveRecentContact(task.getContactIds());
        }
    }
}
