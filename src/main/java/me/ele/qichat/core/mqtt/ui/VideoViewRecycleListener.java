/*
 * Stops video playback in chat rows as they scroll off screen.
 */
package me.ele.qichat.core.mqtt.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import me.ele.qichat.R;
import me.ele.qichat.app.view.scalablevideoview.VideoTextureView;

class VideoViewRecycleListener implements RecyclerView.OnChildAttachStateChangeListener {

    final ChatActivityNew activity;

    VideoViewRecycleListener(ChatActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        // Rows without a video view are skipped. For the others, the tag holding the URI waiting
        // to play is reset to empty and playback pauses. Rows being attached need no work.
        VideoTextureView videoTextureView = (VideoTextureView) view.findViewById(R.id.video_view);
        if (videoTextureView != null) {
            videoTextureView.setTag(R.id.tag_video_uri_to_be_played, "");
            videoTextureView.pause();
        }
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {

    }

}
