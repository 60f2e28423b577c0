/*
 * Loads chat history and member head URLs on a cached thread pool, so calls may overlap. For
 * history, the HTTP callback from LoadMessagesTask calls parseMessages. parseMessages builds
 * ChatMessage objects from server records and prepares their type-specific content before the list
 * reaches the MessageLoadCallback. The chat id and chat type held in host and port are read by the
 * tasks and stamped on messages.
 */
package me.ele.qichat.core.mqtt.source;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.ele.download.Downloader2;
import me.ele.download.task.DownloadInfo;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.mqtt.ui.VideoMessageInfo;

import com.support.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteMessageLoader extends MessageSource {
    private ExecutorService executor = Executors.newCachedThreadPool();

    public RemoteMessageLoader(String host, int port) {
        super(host, port);
    }

    /**
     * Returns null for a null or empty array. Records that are not objects, or whose payload is
     * not JSON, are skipped. Inserting at index 0 reverses the order: r0, r1, r2 come back as r2,
     * r1, r0.
     */
    List<ChatMessage> parseMessages(JSONArray data) {
        List<ChatMessage> messages = null;
        if (null != data && data.length() > 0) {
            messages = new ArrayList<ChatMessage>();
            for (int i = 0, len = data.length(); i < len; i++) {
                ChatMessage chatMessage = null;

                JSONObject recordObj = data.optJSONObject(i);
                if (null != recordObj) {
                    JSONObject chatContent = null;
                    try {
                        chatContent = new JSONObject(recordObj.optString("payload"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (null != chatContent) {
                        chatMessage = new ChatMessage();
                        chatMessage.setId(chatContent.optString("mi"));
                        chatMessage.setFrom(recordObj.optString("msgfrom"));
                        chatMessage.setFromName(chatContent.optString("un"));
                        String group = recordObj.optString("topic");
                        chatMessage.setTo(group.substring(1, group.length()));

                        chatMessage.setChatType(this.port);
                        chatMessage.setTo(recordObj.optString("msgto"));

                        String msg = chatContent.optString("msg");
                        chatMessage.setContent(msg);
                        int ct = chatContent.optInt("ct");
                        chatMessage.setContentType(ct);
                        // Only content types 1 and 8 carry a duration.
                        if (chatMessage.getContentType() == 8 || chatMessage.getContentType() == 1) {
                            chatMessage.setDuration(chatContent.optString("dt"));
                        }
                        chatMessage.setTimeStamp(recordObj.optLong("ctimestamp"));
                        prepareContent(chatMessage);
                        messages.add(0, chatMessage);
                    }
                }
            }
        }
        return messages;
    }

    /**
     * Rewrites the content in place by content type: 1 goes to a file, 2 is unpacked from a JSON
     * array, 4 is matched with its download state and 8 is parsed as video data.
     */
    private void prepareContent(ChatMessage chatMessage) {
        int ct = chatMessage.getContentType();
        String msg;
        if (ct == 1 && isPlainFileName(chatMessage.getId())) {//如果是语音
            // Writes the Base64 content to the sound directory under the message id, and replaces
            // the content with that path.
            msg = AppConstants.SAVE_SOUND_PATH + chatMessage.getId();
            FileUtils.saveFileByBase64(chatMessage.getContent(), msg);
            chatMessage.setContent(msg);
            chatMessage.setVoicePlayed(true);
        }
        if (ct == 2) {
            msg = chatMessage.getContent();
            JSONObject contentObj = null;
            try {
                // Expects an array whose first object holds "h" (the new content), "r" (size
                // ratio, default "1") and "t" (image type, default 0). A missing "h" leaves the
                // content unchanged. A non-numeric "r" falls back to 1.0, after "h" has already
                // replaced the content.
                contentObj = new JSONArray(msg).optJSONObject(0);

                if (contentObj != null) {
                    chatMessage.setContent(contentObj.getString("h"));
                    chatMessage.setSizeRatio(Float.valueOf(contentObj.optString("r", "1")));
                    chatMessage.setImageType(contentObj.optInt("t", 0));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                chatMessage.setSizeRatio(1.0F);
            }

        } else if (ct == 4) {

            chatMessage.parseFileContent();
            // Looks up the download by message id. Only state 4 sets the local path, which is save
            // directory plus file name with no separator added.
            DownloadInfo downloadInfo = Downloader2.getInstance().getDownloadInfo(chatMessage.getId());
            if (downloadInfo != null) {
                chatMessage.setLoadState(downloadInfo.getState());
                if (downloadInfo.getState() == 4)
                    chatMessage.setLocalPath(downloadInfo.getSaveDir() + downloadInfo.getFileName());
                chatMessage.setFileContent();
            }
        } else if (ct == 8) {//视频类消息
            chatMessage.setVideoData(VideoMessageInfo.parse(chatMessage.getContent()));
            chatMessage.getVideoData().downloadState = 0;
            chatMessage.getVideoData().downloadProgress = 0;
            chatMessage.getVideoData().videoCachePath = null;
        }
    }

    /**
     * Accepts only a non-empty name with no slash or backslash that is not "." or "..", so the
     * joined path names a file directly inside the sound directory.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty()
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && !".".equals(name) && !"..".equals(name);
    }

    @Override
    public void loadHeadUrls(HeadUrlCallback listener) {
        executor.execute(new HeadUrlsTask(this, listener));
    }

    @Override
    public void loadMessages(int page, int pagesize, MessageLoadCallback listener) {
        executor.execute(new LoadMessagesTask(this, page, pagesize, listener));
    }
}
