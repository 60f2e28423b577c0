/*
 * Removes a row's video thumbnail once the player reports the first frame of the uri this holder
 * expects to play.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;

import me.ele.qichat.R;
import me.ele.qichat.app.view.scalablevideoview.FirstFrameListener;
import me.ele.qichat.core.util.StringUtils;

class VideoPlayHider implements FirstFrameListener {
    final ChatMessageAdapter adapter;
    final ChatMessageViewHolder holder;

    VideoPlayHider(ChatMessageAdapter adapter, ChatMessageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onFirstFrameArrived(String uri) {
        String uriToBePlayed = (String) holder.videoView.getTag(R.id.tag_video_uri_to_be_played);
        // The uri passed to the callback must equal the videoView's tag_video_uri_to_be_played
        // tag, and both must be non-empty. A callback for some other uri keeps the thumbnail
        // visible.
        if (! StringUtils.isEmptyOrNull(uri) && ! StringUtils.isEmptyOrNull(uriToBePlayed)) {
            if (uri.equals(uriToBePlayed)) {
                holder.videoThumb.setVisibility(View.GONE);
            }
        }
    }
}
