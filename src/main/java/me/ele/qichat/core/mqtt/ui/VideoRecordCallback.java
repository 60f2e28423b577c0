/*
 * Handles the end of a video recording for the chat activity. On success it builds a thumbnail,
 * tries to rewrite the recording into a second temp file, keeps whichever file is usable and sends
 * it with the thumbnail. On failure only a RecordException reaches the user, as an explanatory
 * dialog.
 */
package me.ele.qichat.core.mqtt.ui;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import me.ele.qichat.R;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;
import me.ele.qichat.utils.CameraVideoUtils;
import me.ele.qichat.utils.RecordCallback;
import me.ele.qichat.utils.RecordException;
import net.b.a.a_2;

class VideoRecordCallback implements RecordCallback {

    final ChatActivityNew activity;

    VideoRecordCallback(ChatActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t) {
        StringWriter errors = new StringWriter();
        t.printStackTrace(new PrintWriter(errors));
        if (t instanceof RecordException) {
            MeetingMessageDialog dialog = new MeetingMessageDialog(activity, "提示", "无法获取摄像头数据，请在手机应用权限管理中打开企聊的摄像头权限", false);
            dialog.setOkTextId(R.string.confirm);
            dialog.show();
        }
    }

    @Override
    public void onSuccess(File recordVideoFile) {
        try {
            int[] videoData = CameraVideoUtils.getVideoRawData(recordVideoFile.getAbsolutePath());
            // The first two values of the raw video data go into the thumbnail call and the fourth
            // into sendVideo, so the array needs at least four entries.
            Bitmap videoThumbnail = CameraVideoUtils.getVideoThumbnail(recordVideoFile.getAbsolutePath(), videoData[0], videoData[1], 1);
            File thumbnail = File.createTempFile("video_thumb", ".jpg", CameraVideoUtils.getVideoRecordCacheDirPath());
            CameraVideoUtils.saveBitmap(videoThumbnail, thumbnail);
            File fastStartFile = File.createTempFile("video_fast", ".mp4", CameraVideoUtils.getVideoRecordCacheDirPath());
            boolean isFastStart = a_2.fastStart(recordVideoFile, fastStartFile);
            // When fastStart returns true the original is deleted and the new file is sent;
            // otherwise the unused temp file is removed and the original is sent.
            if (isFastStart) {
                recordVideoFile.delete();
                recordVideoFile = fastStartFile;
            } else {
                fastStartFile.delete();
            }
            activity.sendVideo(activity.chatId, activity.chatName, activity.chatType, recordVideoFile.getAbsolutePath(), thumbnail.getAbsolutePath(), videoData[3]);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
