/*
 * Builds outgoing chat messages of several content types and hands them to MessageProcessor's
 * queue. Each public sender checks its required arguments, then asks isSendAllowed whether the
 * user may post in this chat, and returns null when either check fails. Text, voice, share,
 * article and channel messages are queued at once. An image message is wrapped in an
 * UploadImageEvent and queued only after TokenManager supplies a token through
 * ImageUploadCallback. Every message gets a random UUID id, the current user as sender, the chat
 * id as both target and chat id, the current time and status 0.
 */
package me.ele.qichat.core.mqtt.dispatch;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.List;
import java.util.UUID;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.AtListBean;
import me.ele.qichat.core.db.ChannelDbHelper;
import me.ele.qichat.core.mqtt.event.UploadImageEvent;
import me.ele.qichat.core.mqtt.group.ImageUploader;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.util.TokenManager;

public class MessageSender {

    /**
     * Finds the displayed width-to-height ratio of an image file. It reads only the header bounds
     * and inverts the ratio when the stored rotation is 90 or 270 degrees. Example: a 4000x3000
     * file gives 1.333, and with rotation 90 it returns 0.75.
     */
    private static float getImageAspectRatio(String path) {
        int degree = ImageUploader.readPictureDegree(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        options.inDither = false;
        options.inPurgeable = true;
        BitmapFactory.decodeFile(path, options);
        float aspectRatio = (float) options.outWidth / (float) options.outHeight;

        // 判断是否旋转
        if (degree == 90 || degree == 270) {
            return 1 / aspectRatio;
        }

        return aspectRatio;
    }

    /**
     * 发送普通消息之前进行禁言判断和踢人判断
     *
     * @return 是否允许发送，true允许发送，false不允许
     */
    private static boolean isSendAllowed(String chatId, int chatType) {
        // For group chats (type 1), any nonzero kick flag refuses sending first, so a kicked user
        // is blocked even with role "10" or "20".
        if (chatType == 1) {
            if (RoomManager.getKickFlag(chatId) != 0) {
                return false;
            }
            // 如果自己不在白名单内并且自己当前是禁言状态，禁止发送消息
            boolean forbidenState = RoomManager.getForbidenState(chatId);
            String roleOfGroup = RoomManager.getRoleOfGroup(chatId);
            if (forbidenState) {
                // Only roles "10" and "20" may still send while the group is muted; a null role
                // fails both equals checks and is refused.
                if ("10".equals(roleOfGroup) || "20".equals(roleOfGroup)) {
                    return true;
                }

                return false;
            }
            return true;

        } else if (chatType == 4) {
            // Chat type 4 requires the channel to be marked focused in ChannelDbHelper.
            if (!ChannelDbHelper.getInstant().isChannelFocused(chatId)) {
                return false;
            }
        }

        // Every other chat type, such as 0, is allowed without any check.
        return true;
    }

    /**
     * 发送文字消息
     *
     * @return 返回发送的消息，参数为空时返回null
     */
    public static ChatMessage sendMsgText(String chatId, int chatType, String myName, String text, List<AtListBean> atList) {
        // This path also returns null when isSendAllowed forbids sending.
        if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(myName) || TextUtils.isEmpty(text) || !isSendAllowed(chatId, chatType)) {
            return null;
        }

        // The text message uses content type 0.
        ChatMessage message = new ChatMessage();
        message.setId(UUID.randomUUID().toString());
        message.setFrom(AppConstants.getUserId());
        message.setTo(chatId);
        message.setChatId(chatId);
        message.setFromName(myName);
        message.setChatType(chatType);
        message.setContentType(0);
        message.setContent(text);
        message.setTimeStamp(System.currentTimeMillis());
        message.setMessageStatus(0);
        // A null or empty list leaves the at list unset. Otherwise non-empty user names are joined
        // with commas: names "Ann", "" and "Bob" give "Ann,Bob". If every name is empty, an empty
        // string is stored.
        if (atList != null && atList.size() > 0) {
            StringBuilder atListBuilder = new StringBuilder();
            for (int i = 0, size = atList.size(); i < size; i++) {
                AtListBean atListBean = atList.get(i);
                if (!TextUtils.isEmpty(atListBean.getUserName())) {
                    atListBuilder.append(atListBean.getUserName() + ",");
                }
            }
            // 去掉最后一个字符
            if (atListBuilder.length() > 0) {
                // Drops the trailing comma left by the last appended name.
                atListBuilder.deleteCharAt(atListBuilder.length() - 1);
            }
            message.setAtList(atListBuilder.toString());
        }

        // The message is returned right after it is queued.
        MessageProcessor.getInstance().enqueue(message);
        return message;
    }

    /**
     * 发送图片消息
     */
    public static String sendMsgImage(Context context, String chatId, int chatType, String chatName, String myName, String path) {
        // Required arguments are checked before the file check, so an empty path returns null
        // without a toast.
        if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(myName) || TextUtils
            .isEmpty(path)) {
            return null;
        }
        if (path != null && !new File(path).exists()) {
            // A missing file shows a short toast through the given context and returns null before
            // any permission check.
            Toast.makeText(context, "图片不存在，无法上传", Toast.LENGTH_SHORT).show();
            return null;
        }

        // Unlike the other senders, the image is not queued here. It waits for a token, and the
        // method returns only the new message id, so the caller learns the outcome later through
        // the queued message or the failed status event.
        if (isSendAllowed(chatId, chatType)) {
            UploadImageEvent upload = new UploadImageEvent();
            ChatMessage message = new ChatMessage();
            // 图片的本地路径
            message.setContent(path);
            // 根据后缀判断是否是gif
            if (path.endsWith(".gif")) {
                message.setImageType(1);
            } else {
                message.setImageType(0);
            }
            // The ratio is computed on the calling thread by reading the file header.
            message.setSizeRatio(getImageAspectRatio(path));
            message.setContentType(2);
            message.setId(UUID.randomUUID().toString());
            message.setFrom(AppConstants.getUserId());
            message.setTo(chatId);
            message.setChatId(chatId);
            message.setFromName(myName);
            message.setChatType(chatType);
            message.setChatName(chatName);
            message.setTimeStamp(System.currentTimeMillis());
            message.setMessageStatus(0);

            upload.setImageMsg(message);
            // ImageUploadCallback either queues the upload event with the token or queues a failed
            // status for this message id.
            TokenManager.getInstance().getToken(new ImageUploadCallback(upload));
            return message.getId();
        }

        return null;
    }

    public static ChatMessage sendMsgLocation(String chatId, int chatType, String myName) {
        return null;
    }

    /**
     * 发送语音消息
     *
     * @param content 语音内容
     * @return 返回发送的消息，参数为空时返回null
     */
    public static ChatMessage sendMsgVoice(String chatId, int chatType, String myName, String content, String duration) {
        // Like the other senders with checks, voice returns null when isSendAllowed forbids sending.
        if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(myName) || TextUtils.isEmpty(content) || !isSendAllowed(chatId, chatType)) {
            return null;
        }

        // The voice message uses content type 1 and stores the duration string exactly as passed.
        ChatMessage message = new ChatMessage();
        message.setId(UUID.randomUUID().toString());
        message.setFrom(AppConstants.getUserId());
        message.setTo(chatId);
        message.setChatId(chatId);
        message.setFromName(myName);
        message.setChatType(chatType);
        message.setContentType(1);
        message.setContent(content);
        message.setDuration(duration);
        message.setTimeStamp(System.currentTimeMillis());
        message.setMessageStatus(0);

        MessageProcessor.getInstance().enqueue(message);
        return message;
    }

    /**
     * 发送分享消息
     * @param contentUrl 链接
     * @param contentTitle 标题
     * @param contentImage 图片
     * @return 返回发送的消息，不允许发送时返回null
     */
    public static ChatMessage sendMsgShare(String chatId, int chatType, String chatName, String myName, String contentUrl, String contentTitle, String contentImage) {
        // Only the URL is required; title and image may be empty.
        if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(myName) || TextUtils.isEmpty(contentUrl)) {
            return null;
        }

        if (isSendAllowed(chatId, chatType)) {
            ChatMessage message = new ChatMessage();
            message.setId(UUID.randomUUID().toString());
            message.setFrom(AppConstants.getUserId());
            message.setTo(chatId);
            message.setChatId(chatId);
            message.setFromName(myName);
            message.setChatType(chatType);
            message.setChatName(chatName);
            // Share messages use content type 6, with URL, title and image stored together through
            // setShareContent.
            message.setContentType(6);
            message.setShareContent(contentUrl, contentTitle, contentImage);
            message.setTimeStamp(System.currentTimeMillis());
            message.setMessageStatus(0);

            MessageProcessor.getInstance().enqueue(message);
            return message;
        }
        return null;
    }

    /**
     * 发送频道文章消息
     * @return 返回发送的消息，不允许发送时返回null
     */
    public static ChatMessage sendMsgArticle(String chatId, int chatType, String chatName, String myName, String content) {
        // Only the content is checked here, so an empty chat id or sender name still goes on to
        // isSendAllowed.
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        if (isSendAllowed(chatId, chatType)) {
            ChatMessage message = new ChatMessage();
            message.setId(UUID.randomUUID().toString());
            message.setFrom(AppConstants.getUserId());
            message.setTo(chatId);
            message.setChatId(chatId);
            message.setChatName(chatName);
            message.setFromName(myName);
            message.setChatType(chatType);
            // Article messages use content type 201; everything else matches sendMsgChannel.
            message.setContentType(201);
            message.setContent(content);
            message.setTimeStamp(System.currentTimeMillis());
            message.setMessageStatus(0);

            MessageProcessor.getInstance().enqueue(message);
            return message;
        }

        return null;
    }

    /**
     * 发送频道消息
     * @return 返回发送的消息，不允许发送时返回null
     */
    public static ChatMessage sendMsgChannel(String chatId, int chatType, String chatName, String myName, String content) {
        // Same checks as sendMsgArticle: only the content must be non-empty.
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        if (isSendAllowed(chatId, chatType)) {
            ChatMessage message = new ChatMessage();
            message.setId(UUID.randomUUID().toString());
            message.setFrom(AppConstants.getUserId());
            message.setTo(chatId);
            message.setChatId(chatId);
            message.setChatName(chatName);
            message.setFromName(myName);
            message.setChatType(chatType);
            // Channel messages use content type 101.
            message.setContentType(101);
            message.setContent(content);
            message.setTimeStamp(System.currentTimeMillis());
            message.setMessageStatus(0);

            MessageProcessor.getInstance().enqueue(message);
            return message;
        }

        return null;
    }
}
