/*
 * Holds the child views of one chat message row, looked up once when the row view is created so
 * that binding code can set them without repeated searches. The adapter-side listeners read these
 * fields and the current message: VoiceClickListener reads message, and the first-frame hiders
 * read the videoView tag and hide videoThumb. The holder knows no message type. The same fields
 * cover text, image, gif, voice, location, share, file and video content, and binding decides
 * which of them are visible.
 */
package me.ele.qichat.core.mqtt.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import me.ele.qichat.R;
import me.ele.qichat.app.view.RoundProgressBarWidthNumber;
import me.ele.qichat.app.view.scalablevideoview.VideoTextureView;
import me.ele.qichat.core.mqtt.message.ChatMessage;

class ChatMessageViewHolder extends RecyclerView.ViewHolder {

    TextView timeText;
    SimpleDraweeView headImage;


    View contentLayout;
    TextView contentText;
    SimpleDraweeView contentImage;
    SimpleDraweeView gifImage;


    ImageView voiceIcon;
    TextView voiceLength;

    TextView locationTitle;

    View shareLayout;
    SimpleDraweeView shareIcon;
    TextView shareText;

    View fileLayout;

    ImageView fileIcon;
    TextView fileName;
    TextView fileSize;
    TextView fileState;
    ProgressBar fileProgress;

    View failIcon;


    ImageView selectIcon;

    RelativeLayout tipPanel;
    ImageView videoTip;
    VideoTextureView videoView;
    FrameLayout videoPanel;
    SimpleDraweeView videoThumb;
    RelativeLayout downloadPanel;
    RoundProgressBarWidthNumber downloadProgress;

    /**
     * The message currently bound to this row, read at click time by listeners that receive the
     * holder as a view tag rather than the message itself.
     */
    ChatMessage message;

    public ChatMessageViewHolder(View itemView) {
        super(itemView);
        timeText = (TextView) itemView.findViewById(R.id.tv_time);
        headImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_head);
        contentLayout = itemView.findViewById(R.id.layout_content);
        // The findViewById results are cast without null checks, so an id the inflated layout
        // lacks leaves its field null. Ids whose views are used later in this constructor must
        // exist, or a NullPointerException is thrown.
        gifImage = (SimpleDraweeView)itemView.findViewById(R.id.iv_gif);

        // The video views come from the same row layout as the other content. The uri tag on
        // videoView and the visibility of videoThumb are what the first-frame callbacks compare
        // and change.
        tipPanel = (RelativeLayout) itemView.findViewById(R.id.tip_panel);
        videoTip = (ImageView) itemView.findViewById(R.id.video_tip);
        videoView = (VideoTextureView) itemView.findViewById(R.id.video_view);
        videoPanel = (FrameLayout) itemView.findViewById(R.id.video_panel);

        videoThumb = (SimpleDraweeView)itemView.findViewById(R.id.video_thumb_view);

        downloadPanel = (RelativeLayout) itemView.findViewById(R.id.download_progress_panel);
        downloadProgress = (RoundProgressBarWidthNumber) itemView.findViewById(R.id.video_download_progressbar);


        contentText = (TextView) itemView.findViewById(R.id.tv_content_text);
        contentImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_content_image);
        voiceIcon = (ImageView) itemView.findViewById(R.id.iv_content_voice);
        locationTitle = (TextView) itemView.findViewById(R.id.tv_content_location_title);

        shareLayout = itemView.findViewById(R.id.layout_content_share);
        shareIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_content_share);
        shareText = (TextView) itemView.findViewById(R.id.tv_content_share);

        fileLayout = itemView.findViewById(R.id.layout_content_file);
        // The file row's children are searched inside fileLayout, not the whole item. An id such
        // as tv_name then resolves to the file card's own text view, even if the row reuses that
        // id elsewhere.
        fileIcon = (ImageView) fileLayout.findViewById(R.id.iv_file);
        fileName = (TextView) fileLayout.findViewById(R.id.tv_name);
        fileSize = (TextView) fileLayout.findViewById(R.id.tv_size);
        fileState = (TextView) fileLayout.findViewById(R.id.tv_state);
        fileProgress = (ProgressBar) fileLayout.findViewById(R.id.file_progressbar);

        failIcon = itemView.findViewById(R.id.iv_fail_icon);

        voiceLength = (TextView) itemView.findViewById(R.id.tv_voice_length);

        selectIcon = (ImageView) itemView.findViewById(R.id.iv_select_icon);

        // These content views are made long-clickable so they report long presses, which the
        // long-press listeners rely on. Each call dereferences its view, so the layout must
        // provide all of them.
        contentLayout.setLongClickable(true);
        contentText.setLongClickable(true);
        contentImage.setLongClickable(true);
        voiceIcon.setLongClickable(true);
        shareLayout.setLongClickable(true);
        fileLayout.setLongClickable(true);
        gifImage.setLongClickable(true);

        videoView.setLongClickable(true);
        tipPanel.setLongClickable(true);
        videoThumb.setLongClickable(true);

    }
}
