/*
 * Builds the display data for a video message from its JSON content. It picks local or remote
 * video and thumbnail URIs and a rotation. For remote videos it also looks up DownloadHelper for
 * progress and a cached file.
 */
package me.ele.qichat.core.mqtt.ui;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import me.ele.download.task.DownloadInfo;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.downloadfile.DownloadHelper;

public class VideoMessageInfo implements Serializable{

    public String videoUri;
    public String thumbUri;
    public int rotation;
    public int width;
    public int height;
    /**
     * Starts at 100, so a local video reads as fully downloaded.
     */
    public int downloadProgress = 100;
    public int downloadState;
    public String videoCachePath;
    public boolean useLocal;

    public static VideoMessageInfo parse(String content) {
        VideoMessageInfo videoInfo = new VideoMessageInfo();
        try {
            JSONObject json = new JSONObject(content);
            boolean isLocal = false;
            String mediaVideoUri = null;
            String mediaImageUri = null;

            JSONObject localJson = json.optJSONObject("local");
            if (localJson != null) {
                mediaVideoUri = localJson.optString("mvu");
                mediaImageUri = localJson.optString("imu");

                String senderId = localJson.optString("senderId");
                File video = new File(mediaVideoUri);
                File img = new File(mediaImageUri);

                // the local copy is only used for the current user's own message when both files still exist
                isLocal = !(senderId == null || (!(senderId.equals(AppConstants.getUserId())) || !video.exists() || !img.exists()));
            }

            // Remote messages use the top-level "mvu" and "imu" values, which getImageUrl later
            // turns into URLs.
            if (!isLocal) {
                mediaVideoUri = json.optString("mvu");
                mediaImageUri = json.optString("imu");
            }
            // The top-level "t" is the default rotation, and optInt gives 0 when it is absent.
            videoInfo.rotation = json.optInt("t");
            if (isLocal) {
                // optString returns "" for a missing key, and parseInt("") throws. So a local copy
                // without "t" gets 90, while "270" gives 270.
                String rotate = localJson.optString("t");
                if (rotate != null) {
                    try {
                        videoInfo.rotation = Integer.parseInt(rotate);
                    } catch (Exception e) {
                        videoInfo.rotation = 90;
                    }
                } else {
                    videoInfo.rotation = 90;
                }
            } else {
                mediaVideoUri = ChatApi2.getImageUrl(mediaVideoUri);
                mediaImageUri = ChatApi2.getImageUrl(mediaImageUri);
            }
            videoInfo.useLocal = isLocal;
            videoInfo.videoUri = mediaVideoUri;
            videoInfo.thumbUri = mediaImageUri;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!videoInfo.useLocal) {
            DownloadInfo info = DownloadHelper.getDownloadInfo(videoInfo.videoUri);
            // With no download record the video counts as not downloaded: progress 0 and no cache
            // path.
            if (info == null) {
                videoInfo.downloadProgress = 0;
                videoInfo.videoCachePath = null;
            } else {
                videoInfo.downloadState = info.getState();
                // For any state other than 4, progress is current over total length as a truncated
                // percent. For example, 250 of 1000 gives 25. A total of 0 or less is clamped to 1
                // to avoid dividing by zero.
                if (info.getState() != 4) {
                    long totalLength = info.getTotalLength();
                    long currentLength = info.getCurrentLength();
                    if (totalLength <= 0) {
                        totalLength = 1;
                    }
                    videoInfo.downloadProgress = new Double(currentLength * 1.0 / (totalLength * 1.0) * 100).intValue();
                } else {
                    videoInfo.downloadProgress = 100;
                    // In state 4 the cache path is saveDir and fileName joined. If that file is
                    // gone, the video counts as not downloaded again.
                    videoInfo.videoCachePath = info.getSaveDir() + info.getFileName();
                    File cacheFile = new File(videoInfo.videoCachePath);
                    if (!cacheFile.exists()) {
                        videoInfo.downloadProgress = 0;
                        videoInfo.videoCachePath = null;
                    }
                }
            }
        }
        return videoInfo;
    }
}
