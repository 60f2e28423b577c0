/*
 * Opens VideoPlaybackActivity for a tapped video message. The message comes from the view tag
 * tag_video_message and must have content type 8. Playback starts only once a local file or a
 * finished download exists, and the activity receives the message, the file path and the view's
 * center in a Bundle.
 */
package me.ele.qichat.core.mqtt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import me.ele.qichat.R;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.utils.VideoPlaybackActivity;

class VideoClickListener implements View.OnClickListener {

    final ChatMessageAdapter adapter;

    VideoClickListener(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        if (v.getTag(R.id.tag_video_message) != null && v.getTag(R.id.tag_video_message) instanceof ChatMessage) {
            ChatMessage item = (ChatMessage) v.getTag(R.id.tag_video_message);
            if (item.getContentType() == 8) {
                // play only a local video or a fully downloaded one
                if (!item.getVideoData().useLocal && item.getVideoData().downloadProgress < 100) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(adapter.context, VideoPlaybackActivity.class);
                Bundle bundle = new Bundle();
                // A local video plays from videoUri, a downloaded one from videoCachePath.
                String localPath = item.getVideoData().useLocal ? item.getVideoData().videoUri : item.getVideoData().videoCachePath;
                int[] location = new int[2];
                v.getLocationInWindow(location);
                int x = location[0] + (v.getWidth() >> 1);
                // The center is in window coordinates: a location of (40, 300) and a size of
                // 200x120 give (140, 360).
                int y = location[1] + (v.getHeight() >> 1);

                bundle.putSerializable(VideoPlaybackActivity.MQTT_MSG_BUNDLE_KEY, item);
                bundle.putSerializable(VideoPlaybackActivity.VIDEO_LOCAL_PATH, localPath);
                bundle.putInt("dataX", x);
                bundle.putInt("dataY", y);
                intent.putExtras(bundle);
                adapter.context.startActivity(intent);
            }
        }
    }
}
