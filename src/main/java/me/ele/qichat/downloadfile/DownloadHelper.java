/*
 * Thin static wrapper over the Downloader2 singleton that keys file and video downloads by a
 * per-chat group id. File downloads use the message id as task id, the message's file name and a
 * URL built by ChatApi2.getImageUrl, and load one at a time per group. Video downloads use the
 * video URL itself as task id and a timestamped .mp4 name, with up to three at once. Cancel and
 * delete must be called with the same chat id and type as the download so that the group id
 * matches.
 */
package me.ele.qichat.downloadfile;

import me.ele.download.DownloadListener2;
import me.ele.download.DownloadRequest;
import me.ele.download.DownloadRequestBuilder;
import me.ele.download.Downloader2;
import me.ele.download.task.DownloadInfo;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.mqtt.message.ChatMessage;

public class DownloadHelper {

    /**
     * For chat "42" of type 1 this gives "file-42-1"; the same pair always maps to the same group.
     */
    private static String fileGroupId(String id, int chatType) {
        return "file-" + id + "-" + chatType;
    }

    /**
     * Uses a different prefix from fileGroupId, so a file group and a video group for the same
     * chat never share an id.
     */
    private static String videoGroupId(String id, int chatType) {
        return "video=" + id + "-" + chatType;
    }

    public static void cancelFileDownload(String id, int chatType, String taskId) {
        Downloader2.getInstance().cancelTask(fileGroupId(id, chatType), taskId);
    }

    public static void cancelVideoDownload(String id, int chatType, String taskId) {
        Downloader2.getInstance().cancelTask(videoGroupId(id, chatType), taskId);
    }

    public static void deleteFileDownload(String id, int chatType, String taskId) {
        Downloader2.getInstance().deleteTask(fileGroupId(id, chatType), taskId);
    }

    public static void deleteVideoDownload(String id, int chatType, String taskId) {
        Downloader2.getInstance().deleteTask(videoGroupId(id, chatType), taskId);
    }

    public static void downloadFile(String chatId, int chatType, ChatMessage message) {
        DownloadRequest request = new DownloadRequestBuilder()
                .taskId(message.getId())
                .fileName(message.getFileName())
                .url(ChatApi2.getImageUrl(message.getFileUrl()))
                .groupId(fileGroupId(chatId, chatType))
                .groupLoadingCount(1)
                .build();
        Downloader2.getInstance().startDownload(request);
    }

    public static void downloadVideo(String chatId, int chatType, String videoUrl) {
        DownloadRequest request = new DownloadRequestBuilder()
                .taskId(videoUrl)
                .fileName(System.currentTimeMillis() + ".mp4")
                .url(videoUrl)
                .groupId(videoGroupId(chatId, chatType))
                .groupLoadingCount(3)
                .build();
        Downloader2.getInstance().startDownload(request);
    }

    public static DownloadInfo getDownloadInfo(String taskId) {
        return Downloader2.getInstance().getDownloadInfo(taskId);
    }

    public static void registerFileLoadListener(String chatId, int chatType, DownloadListener2 listener) {
        Downloader2.getInstance().registerListener(fileGroupId(chatId, chatType), listener);
    }

    /**
     * Video listeners are registered globally rather than under a chat's video group, so no chat
     * id is needed here.
     */
    public static void registerVideoLoadListener(DownloadListener2 listener) {
        Downloader2.getInstance().registerGlobalListener(listener);
    }

    public static void unregisterFileLoadListener(String chatId, int chatType, DownloadListener2 listener) {
        Downloader2.getInstance().unregisterListener(fileGroupId(chatId, chatType), listener);
    }

    public static void unregisterVideoLoadListener(DownloadListener2 listener) {
        Downloader2.getInstance().unregisterGlobalListener(listener);
    }


}
