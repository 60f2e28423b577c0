/*
 * Displays a list of chat messages in a RecyclerView as rows of six view types: own bubbles, other
 * people's bubbles, system lines, channel article notices, and received and sent article or
 * channel cards. getItemViewType picks the type from the system flag, the content type, the chat
 * type and the sender. onCreateViewHolder inflates each row once and attaches listener instances
 * that are shared by all rows. onBindViewHolder hands each row to a bind method; those methods
 * share helpers for the time label, avatar, sender name and selection marker, and they tag views
 * with the message so the shared listeners can tell which message was clicked. State shared across
 * rows includes lastShowTime, the avatar and name caches, static thumbnail sizes and the scroll
 * state, which decides whether video players are bound or only their thumbnails are shown.
 */
package me.ele.qichat.core.mqtt.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.support.util.CommonUtils;
import com.support.util.NetworkUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.ele.download.DownloadListener2;
import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.ArticleBean;
import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.app.view.scalablevideoview.VideoTextureView;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.db.ChannelDbHelper;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.mqtt.richtext.AudioPlayer;
import me.ele.qichat.core.mqtt.richtext.ClickableMovementMethod;
import me.ele.qichat.core.mqtt.richtext.HtmlUtils;
import me.ele.qichat.core.mqtt.richtext.OnTagClickListener;
import me.ele.qichat.core.mqtt.viewholder.ReceiveViewHolder;
import me.ele.qichat.core.mqtt.viewholder.SendViewHolder;
import me.ele.qichat.core.sync.ContactRepository;
import me.ele.qichat.core.util.StringUtils;
import me.ele.qichat.core.widgets.expression.ExpressionHelper;
import me.ele.qichat.core.widgets.expression.ExpressionImages;
import me.ele.qichat.downloadfile.DownloadConfig;
import me.ele.qichat.downloadfile.DownloadHelper;
import me.ele.qichat.utils.CameraVideoUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are recycled, so bind methods reset the visibility of views that an earlier row may have
 * shown; for example, videoPanel is hidden first in both bubble binders. Any new branch added here
 * must set every view it depends on, or it will show leftovers from a previous message.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private List<ChatMessage> messages;
    private AudioPlayer voicePlayer;
    private Contact contact;
    /**
     * Timestamp of the latest message that had its time label revealed by the gap rule. It only
     * moves forward through setLastShowTime and is read by bindTimeLabel.
     */
    private long lastShowTime;
    /**
     * List reference handed over by notifyEditMode. It is checked with contains while editMode is
     * on and may be null, in which case nothing shows as selected.
     */
    private List<ChatMessage> selectedMessages;
    boolean editMode = false;
    /**
     * Extra display names keyed by sender id. The map is created lazily in bindSenderName, and a
     * non-empty value is appended after fromName with a "-" between them.
     */
    Map<String, String> userNames;
    /**
     * Avatar URL cache for senders in chats other than type 0. It stays null until setHeadUrls is
     * called; while it is null, getAvatarUrl returns null for those senders and never queries
     * ContactRepository.
     */
    private Map<String, String> headUrls;
    /**
     * Snapshot taken in the constructor. setWifi changes it without rebinding, so rows already on
     * screen keep their video mode until they are bound again.
     */
    public boolean isWifi;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Starts at 0, which equals RecyclerView.SCROLL_STATE_IDLE. Rows bound before any scroll event
     * therefore already take the player-binding branch in the video methods.
     */
    int scrollState;
    /**
     * Resolved once per adapter, from the chat id of the first received channel message that is
     * bound. An empty string marks a failed lookup, so the database is not queried again.
     */
    private String channelAvatarUrl;
    /**
     * 62% of the screen width. It caps the width of text bubbles and scales the length of voice
     * bubbles.
     */
    private final int maxBubbleWidth;
    private OnTagClickListener textTagClickListener;
    /**
     * These four sizes are static, so every adapter instance shares them. Only a constructor that
     * runs while thumbWidth is still 0 computes them, and later adapters reuse those values even
     * if the screen width has changed.
     */
    private static int thumbWidth = 0;
    private static int thumbHeight = 0;
    private static int minThumbWidth = 0;
    private static int minThumbHeight = 0;


    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it with DownloadHelper.
     */
    DownloadListener2 videoLoadListener = new VideoDownloadListener(this);

    /**
     * Derives every size from the display width. Example for a width of 1080: thumbWidth 360,
     * thumbHeight 360*25/24 = 375, minimum thumb 180 by 187, and maxBubbleWidth (int)(1080*0.62) =
     * 669.
     */
    private ChatMessageAdapter(Context context, List<ChatMessage> messages,
                               AudioPlayer audioPlayer) {
        this.context = context;
        this.messages = messages;
        this.voicePlayer = audioPlayer;
        CommonUtils.dip2px(context, 40);
        // A context that is not an Activity throws ClassCastException here, before any field other
        // than the three assignments above has been set.
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        if (thumbWidth == 0) {
            thumbWidth = (int) (screenWidth / 3f);
            thumbHeight = (int) (thumbWidth * 25f / 24);
            minThumbWidth = thumbWidth / 2;
            minThumbHeight = thumbHeight / 2;
        }
        maxBubbleWidth = (int) (screenWidth * 0.62);
        // The registration stays in place until unregisterDownloadStatusListener is called;
        // nothing else in this class removes it.
        DownloadHelper.registerVideoLoadListener(videoLoadListener);
        this.isWifi = NetworkUtils.isWifi(context);
    }

    /**
     * recyclerView and layoutManager are required by onPause, updateVisibleView and
     * setScrollState, which look up holders and visible positions through them. The private
     * constructor leaves both null.
     */
    public ChatMessageAdapter(Context context, List<ChatMessage> messages,
                              AudioPlayer audioPlayer, Contact contact, RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        this(context, messages, audioPlayer);
        this.contact = contact;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    /**
     * Picks an avatar source by direction and chat type. Own messages use the logged-in user's
     * icon. In chat type 0, every received message uses the contact given to the constructor. In
     * all other chats, the sender id is looked up in headUrls. The result may be null, a full URL,
     * a bare image key or the text "null"; bindAvatar handles each of these.
     */
    private String getAvatarUrl(ChatMessage message) {
        String imgUrl = null;
        if (message.isSend()) {
            Contact contact = AppConstants.getUserInfo();
            if (contact != null) {
                imgUrl = contact.getUser_icon();
            }
        } else if (message.getChatType() == 0) {
            if (this.contact != null) {
                imgUrl = this.contact.getUser_icon();
            }
        } else {
            // A cache miss falls back to ContactRepository. Only a contact that is found gets
            // cached, so an unknown sender is looked up again on every bind. A found contact whose
            // icon is null is cached as null, and the URL lookup stops there.
            if (headUrls != null) {
                if (headUrls.containsKey(message.getFrom())) {
                    imgUrl = headUrls.get(message.getFrom());
                } else {
                    Contact contact = ContactRepository.getInstance().getContactByUserid(
                            message.getFrom());
                    if (contact != null) {
                        imgUrl = contact.getUser_icon();
                        headUrls.put(message.getFrom(), imgUrl);
                    }
                }

            }
        }
        return imgUrl;
    }

    /**
     * Card rows for articles (201) and channel cards (101). Articles allow two title lines and
     * hide divider. Channel cards show divider, with one line and a fixed caption. A missing or literal "null"
     * image key leaves the image unchanged.
     */
    private void bindChannelShareLeft(int position, TitleCardHolder holder) {

        Object item = getItem(position);
        if (item != null) {

            ChatMessage chatMessage = (ChatMessage) item;
            holder.item.getContentView().setTag(chatMessage);
            // Fills the shared header (time label, avatar, sender name and indicators) before the
            // card fields below are set.
            bindChatItemView(chatMessage, position, holder.item);
            Uri uri = null;
            if (chatMessage.getContentType() == 201) {
                ArticleBean articleBean = chatMessage.getArticle();
                holder.divider.setVisibility(View.GONE);
                holder.title.setMaxLines(2);
                if (articleBean != null) {
                    holder.title.setText(articleBean.getTitle());
                    holder.description.setText(articleBean.getDescribe());

                    String imgUrl = articleBean.getImageHash();
                    if (!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl)) {
                        // Any value starting with "http", including "https", is used as is;
                        // anything else is treated as an image key and expanded by
                        // ChatApi2.getImageUrl.
                        uri = Uri.parse(imgUrl.startsWith("http") ? imgUrl : ChatApi2.getImageUrl(imgUrl));
                        holder.icon.setImageURI(uri);
                    }
                }
            } else if (chatMessage.getContentType() == 101) {
                holder.divider.setVisibility(View.VISIBLE);
                holder.title.setMaxLines(1);
                ChannelBean channelBean = chatMessage.getChannel();
                if (channelBean != null) {
                    holder.title.setText("公众号名片分享");
                    holder.description.setText(channelBean.getName());
                    String avtUrl = channelBean.getAvtUrl();
                    if (!TextUtils.isEmpty(avtUrl) && !"null".equals(avtUrl)) {
                        uri = Uri.parse(avtUrl.startsWith("http") ? avtUrl : ChatApi2.getImageUrl(avtUrl));
                        holder.icon.setImageURI(uri);
                    }
                }
            }
        }
    }


    /**
     * Mirror of bindChannelShareLeft for the user's own cards. The header comes from
     * bindChatItemSimpleView, so no sender name is shown, and the send-status indicators replace
     * the voice-played dot. The card branches for 201 and 101 are the same as on the left.
     */
    private void bindChannelShareRight(int position, TitleCardHolderAlt holder) {

        Object item = getItem(position);
        if (item != null) {
            Uri uri = null;
            ChatMessage chatMessage = (ChatMessage) item;
            holder.item.getContentView().setTag(chatMessage);
            bindChatItemSimpleView(chatMessage, position, holder.item);
            if (chatMessage.getContentType() == 201) {
                ArticleBean articleBean = chatMessage.getArticle();
                holder.divider.setVisibility(View.GONE);
                holder.title.setMaxLines(2);
                if (articleBean != null) {
                    holder.title.setText(articleBean.getTitle());
                    holder.description.setText(articleBean.getDescribe());

                    String imgUrl = articleBean.getImageHash();
                    if (!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl)) {
                        uri = Uri.parse(imgUrl.startsWith("http") ? imgUrl : ChatApi2.getImageUrl(imgUrl));
                        holder.icon.setImageURI(uri);
                    }
                }
            } else if (chatMessage.getContentType() == 101) {
                ChannelBean channelBean = chatMessage.getChannel();
                holder.divider.setVisibility(View.VISIBLE);
                holder.title.setMaxLines(1);
                if (channelBean != null) {
                    holder.title.setText("公众号名片分享");
                    holder.description.setText(channelBean.getName());
                    String avtUrl = channelBean.getAvtUrl();
                    if (!TextUtils.isEmpty(avtUrl) && !"null".equals(avtUrl)) {
                        uri = Uri.parse(avtUrl.startsWith("http") ? avtUrl : ChatApi2.getImageUrl(avtUrl));
                        holder.icon.setImageURI(uri);
                    }
                }
            }
        }
    }

    /**
     * Content type 10 never gets a label. A message already flagged by setShowTime keeps its label
     * on every rebind. Otherwise the label appears only if the message is at least 300000 later
     * than lastShowTime. The flag and lastShowTime are then updated, so the outcome depends on
     * which rows were bound earlier. Example: with lastShowTime 1000000, a message at 1200000
     * stays hidden and one at 1300000 is shown and becomes the new mark.
     */
    private void bindTimeLabel(TextView textView, int position) {
        ChatMessage current = (ChatMessage) this.getItem(position);

        if (current != null && current.getContentType() != 10) {
            if (current.isShowTime()) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(current.getDateString());
            } else {
                if (current.getTimeStamp() - this.lastShowTime >= 300000) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(current.getDateString());
                    current.setShowTime(true);
                    this.setLastShowTime(current.getTimeStamp());
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Three cases. Chat type 3 uses the message's own image and falls back to the system icon that
     * RoomManager provides for the chat. Received channel messages (chat type 4) use the cached
     * channel avatar. Everything else goes through getAvatarUrl. An empty or "null" result clears
     * the image with a null Uri, so a recycled row does not keep the previous avatar.
     */
    private void bindAvatar(SimpleDraweeView simpleDraweeView, ChatMessage chatMessage) {
        if (chatMessage.getChatType() == 3) {
            String url = chatMessage.getImgUrl();
            if (TextUtils.isEmpty(url) || "null".equals(url)) {
                url = RoomManager.getSystemDetailIcon(chatMessage.getChatId());
            }
            if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
                Uri uri = Uri.parse(url.startsWith("http") ? url : ChatApi2.getImageUrl(url));
                simpleDraweeView.setImageURI(uri);
            } else {
                simpleDraweeView.setImageURI((Uri) null);
            }
        } else if (chatMessage.getChatType() == 4 && !chatMessage.isSend()) {
            // Only the first call queries ChannelDbHelper. A missing channel or avatar stores "",
            // which skips later queries and leads to the null image below.
            if (channelAvatarUrl == null) {
                ChannelBean channelBean = ChannelDbHelper.getInstant().getChannelById(chatMessage.getChatId());
                if (channelBean != null && channelBean.getAvtUrl() != null) {
                    channelAvatarUrl = channelBean.getAvtUrl();
                } else {
                    channelAvatarUrl = "";
                }
            }
            if (!TextUtils.isEmpty(channelAvatarUrl)) {
                if (!channelAvatarUrl.startsWith("http")) {
                    // The expanded URL is written back into the cache, so later binds find the
                    // "http" prefix and skip this call.
                    channelAvatarUrl = ChatApi2.getImageUrl(channelAvatarUrl);
                }
                simpleDraweeView.setImageURI(Uri.parse(channelAvatarUrl));
            } else {
                simpleDraweeView.setImageURI((Uri) null);
            }
        } else {

            String imgUrl = getAvatarUrl(chatMessage);
            if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")) {
                simpleDraweeView.setImageURI(Uri.parse(imgUrl));
            } else if (!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl.toLowerCase(Locale.US))) {
                simpleDraweeView.setImageURI(Uri.parse(ChatApi2.getImageUrl(imgUrl)));
            } else {
                simpleDraweeView.setImageURI((Uri) null);
            }
        }
    }

    /**
     * Shared header for received card rows. The views are tagged with the message because their
     * click listeners are created once in onCreateViewHolder and read the tag to find the message
     * they belong to.
     */
    private void bindChatItemView(ChatMessage chatMessage, int position, ReceiveViewHolder holder) {
        if (chatMessage != null) {
            holder.ivHead.setTag(chatMessage);
            holder.ivSelect.setTag(chatMessage);
            holder.failIcon.setTag(chatMessage);
            bindTimeLabel(holder.tvTime, position);
            bindAvatar(holder.ivHead, chatMessage);
            this.bindSenderName(chatMessage, holder.tvName);

            // 状态
            if (chatMessage.getContentType() == 1 && !chatMessage.isVoicePlayed()) {
                holder.ivVoiceStatus.setVisibility(View.VISIBLE);
            } else {
                holder.ivVoiceStatus.setVisibility(View.INVISIBLE);
            }

            // A received file (type 4) whose load state is 5 shows the failure icon; fileState
            // labels that state as a failed receive.
            if (chatMessage.getContentType() == 4 &&
                    chatMessage.getLoadState() == 5) {
                holder.failIcon.setVisibility(View.VISIBLE);
            } else {
                holder.failIcon.setVisibility(View.GONE);
            }

            //头像多选
            if (editMode) {
                holder.ivSelect.setVisibility(View.VISIBLE);
                // contains depends on ChatMessage equality, so the selection list must hold the
                // same or equal message objects that are in messages.
                if (selectedMessages != null && selectedMessages.contains(chatMessage)) {
                    holder.ivSelect.setSelected(true);
                } else {
                    holder.ivSelect.setSelected(false);
                }
            } else {
                holder.ivSelect.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Header for the user's own card rows. Instead of a sender name and voice dot, it shows send
     * status: state 0 shows the progress bar, and state 2 or a file in load state 5 shows the
     * failure icon. Any other state hides both.
     */
    private void bindChatItemSimpleView(ChatMessage chatMessage, int position, SendViewHolder holder) {
        if (chatMessage != null) {
            holder.failIcon.setTag(chatMessage);
            holder.ivSelect.setTag(chatMessage);
            int status = chatMessage.getMessageStatus();
            if (status == 0) {
                holder.failIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else if (status == 2 ||
                    (chatMessage.getContentType() == 4 &&
                            chatMessage.getLoadState() == 5)) {
                holder.failIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            } else {
                holder.failIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            }

            bindTimeLabel(holder.tvTime, position);
            bindAvatar(holder.ivHead, chatMessage);

            if (editMode) {
                holder.ivSelect.setVisibility(View.VISIBLE);
                if (selectedMessages != null && selectedMessages.contains(chatMessage)) {
                    holder.ivSelect.setSelected(true);
                } else {
                    holder.ivSelect.setSelected(false);
                }
            } else {
                holder.ivSelect.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sender names appear only in chat type 1, as fromName plus "-" and the cached user name.
     * getFromName must be non-null for the StringBuilder. On a cache miss the lookup is
     * asynchronous, so only fromName is written to nameView in this pass.
     */
    private void bindSenderName(ChatMessage chatMessage, TextView nameView) {
        if (chatMessage.getChatType() == 1) {
            nameView.setVisibility(View.VISIBLE);
            StringBuilder fromName = new StringBuilder(chatMessage.getFromName());
            if (this.userNames == null) {
                this.userNames = new HashMap<>();
            }
            if (this.userNames.containsKey(chatMessage.getFrom())) {
                String name = this.userNames.get(chatMessage.getFrom());
                if (!TextUtils.isEmpty(name)) {
                    fromName.append("-").append(name);
                }
                nameView.setText(fromName.toString());
            } else {
                nameView.setText(fromName.toString());
                // On a miss, the lookup starts with a ContactLoadListener that holds this adapter.
                // This method never adds the id to userNames itself, so until something fills the
                // entry, every rebind on a miss starts another lookup.
                ContactRepository.getInstance().getContactByUserid(chatMessage.getFrom(),
                        new ContactLoadListener(this));
            }
        } else {
            nameView.setVisibility(View.GONE);
        }
    }

    //render Image Message
    private void bindImageMessage(ChatMessage mMessage, SimpleDraweeView imageView) {
        // The local path takes priority over content. A path beginning with "/" below is loaded as
        // a file; anything else is treated as a remote image key taken from content.
        String path = !TextUtils.isEmpty(mMessage.getLocalPath()) == true ? mMessage
                .getLocalPath() : mMessage
                .getContent();
        String tag = new String(path);

        int imageWidth;
        int imageHeight;
        // getSizeRatio is width over height. Wider images get thumbWidth and a height clamped at
        // minThumbHeight; e.g. ratio 3 with 360 by 375 thumbs gives 120, raised to 187. Taller or
        // square images get thumbHeight and a clamped width; e.g. ratio 0.4 gives 150, raised to
        // 180.
        if (mMessage.getSizeRatio() > 1) {
            imageHeight = (int) (thumbWidth / mMessage.getSizeRatio());
            imageWidth = thumbWidth;
            imageHeight = imageHeight > minThumbHeight ? imageHeight : minThumbHeight;
        } else {
            imageWidth = (int) (thumbHeight * mMessage.getSizeRatio());
            imageWidth = imageWidth > minThumbWidth ? imageWidth : minThumbWidth;
            imageHeight = thumbHeight;
        }
        // 固定长度
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        // The layout params are mutated and re-applied on every bind because recycled image views
        // still carry the size of the previous image.
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int imgType = mMessage.getImageType();
        Uri uri;
        if (tag.startsWith("/")) {
            uri = Uri.fromFile(new File(tag));
        } else {
            // For image type 0, the server is asked for a copy scaled to the computed box. Other
            // image types request the original through the one-argument getImageUrl.
            uri = Uri.parse(imgType == 0
                    ? ChatApi2.getImageUrl(mMessage.getContent(), imageWidth, imageHeight)
                    : ChatApi2.getImageUrl(mMessage.getContent()));
        }
        // Type 0 is set directly. Other types go through a controller with auto-play on, so
        // animated images start once loaded, and passing the old controller lets Fresco reuse it
        // when the view is recycled.
        if (imgType == 0) {
            imageView.setImageURI(uri);
        } else {
            imageView.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(imageView.getController())
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build());
        }
    }


    //render Share Message
    private void bindShareMessage(ChatMessage mMessage, SimpleDraweeView imageView,
                                  TextView contentView) {
        // The share image string is parsed as is, with no key expansion, so it must be a full URI.
        String shareTitle = mMessage.getShareTitle();
        String imgUrl = mMessage.getShareImage();
        contentView.setText(shareTitle);
        imageView.setImageURI(Uri.parse(imgUrl));
    }

    //render expression message
    private void bindExpressionMessage(ChatMessage mMessage, SimpleDraweeView imageView,
                                       ChatMessageViewHolder holder) {
        // The content is JSON whose "msg" field names an expression. A parse failure only logs and
        // leaves path null, which skips the image load below but still resizes the view.
        String path = null;
        try {
            JSONObject json = new JSONObject(mMessage.getContent());
            String msg = json.optString("msg");
            path = ExpressionImages.getImagePath(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A fixed 100dp square. The params are LinearLayout ones, so this relies on the image
        // view's parent being a LinearLayout.
        int size = CommonUtils.dip2px(context, 100);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        imageView.setLayoutParams(params);
        if (!TextUtils.isEmpty(path)) {
            // The asset path returned by ExpressionImages is appended directly after the package
            // name, so it must start with its own separator.
            Uri uri = Uri.parse("asset://" + context.getPackageName() + path);
            imageView.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(imageView.getController())
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build());
        }
        holder.voiceLength.setVisibility(View.GONE);
    }

    //video control
    private void bindVideoPlayer(ChatMessage mMessage, VideoTextureView videoTextureView,
                                 ChatMessageViewHolder holder) {
        // Video thumb
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.videoPanel.getLayoutParams();
        // Automatic video path, used on Wi-Fi. It sizes the panel to the fixed video window, shows
        // the thumbnail, and then, only while the list is idle, either starts playback or requests
        // the download. Playback is never bound during scrolling, which keeps decoders from
        // starting for rows that are flying past.
        params.width = CameraVideoUtils.video_window_width;
        params.height = CameraVideoUtils.video_window_height;
        holder.videoPanel.setLayoutParams(params);

        holder.videoThumb.setVisibility(View.VISIBLE);
        videoTextureView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mMessage.getVideoData().thumbUri)) {
            Uri uri = mMessage.getVideoData().useLocal
                    ? Uri.parse("file://" + mMessage.getVideoData().thumbUri)
                    : Uri.parse(mMessage.getVideoData().thumbUri);
            holder.videoThumb.setImageURI(uri);
        }

        // Only bind the player while the list is idle
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE && !TextUtils.isEmpty(mMessage.getVideoData().videoUri)) {
            videoTextureView.setVisibility(View.VISIBLE);

            // The tag holds the path this view was last given. Both callers pass holder.videoView
            // as videoTextureView, so the tag read here and the tag written below belong to the
            // same view. Example: if the tag is "a.mp4" and the path is "a.mp4", the player is
            // left alone. If updateVisibleView cleared the tag to "", the condition is true and
            // setData restarts playback.
            String filePathToBePlayed = (String) videoTextureView
                    .getTag(R.id.tag_video_uri_to_be_played);
            boolean needsToBeResumed;
            if (mMessage.getVideoData().useLocal) {
                needsToBeResumed = StringUtils.isEmptyOrNull(filePathToBePlayed) || StringUtils
                        .isEmptyOrNull(mMessage.getVideoData().videoUri)
                        || !filePathToBePlayed.equals(mMessage.getVideoData().videoUri);
                holder.videoView.setTag(R.id.tag_video_uri_to_be_played, mMessage
                        .getVideoData().videoUri);
            } else {
                needsToBeResumed = StringUtils.isEmptyOrNull(filePathToBePlayed) || StringUtils
                        .isEmptyOrNull(mMessage.getVideoData().videoCachePath)
                        || !filePathToBePlayed.equals(mMessage.getVideoData().videoCachePath);
                holder.videoView.setTag(R.id.tag_video_uri_to_be_played, mMessage.getVideoData()
                        .videoCachePath);
            }
            // A local video plays from videoUri directly. If the player was not restarted, the
            // thumbnail is hidden only once the view reports that a frame has arrived, so no blank
            // frame shows through.
            if (mMessage.getVideoData().useLocal) {
                try {
                    if (needsToBeResumed) {
                        holder.videoView.setData(mMessage.getVideoData().videoUri,
                                mMessage.getVideoData().rotation, new VideoPlayHider(this, holder));
                    } else {
                        if (holder.videoView.newFrameArrived) {
                            holder.videoThumb.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A remote video plays from its cache path only when the download reports 100 or
                // more.
                if (mMessage.getVideoData().videoCachePath != null
                        && mMessage.getVideoData().downloadProgress >= 100) {
                    try {
                        if (needsToBeResumed) {
                            holder.videoView.setData(mMessage.getVideoData().videoCachePath,
                                    mMessage.getVideoData().rotation,
                                    new VideoCoverHider(this, holder));
                        } else {
                            if (holder.videoView.newFrameArrived) {
                                holder.videoThumb.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Not cached yet: the player stays hidden, the tag records the remote URI, and
                    // DownloadHelper is asked to download. This call runs on every idle bind of
                    // such a row.
                    holder.videoView.setVisibility(View.GONE);
                    videoTextureView.setVisibility(View.GONE);
                    videoTextureView.setTag(R.id.tag_video_uri_to_be_played, mMessage
                            .getVideoData().videoUri);
                    DownloadHelper.downloadVideo(mMessage.getChatId(), mMessage.getChatType(), mMessage.getVideoData().videoUri);
                }
            }
        }

        // Video download progress
        if (mMessage.getVideoData().useLocal
                || (mMessage.getVideoData().videoCachePath != null && mMessage
                .getVideoData().downloadProgress >= 100)) {
            // Already downloaded
        } else {
            // Progress is drawn only for remote videos that are not fully cached. downloadState 2
            // switches the indicator to its waiting look instead of showing a percentage.
            if (mMessage.getVideoData().downloadProgress < 100) {
                holder.downloadPanel.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                if (mMessage.getVideoData().downloadState == 2) {
                    holder.downloadProgress.setWait(true);
                } else {
                    holder.downloadProgress.setProgress(mMessage.getVideoData().downloadProgress);
                }
            } else {
                holder.downloadPanel.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
            }
        }
        holder.voiceLength.setVisibility(View.GONE);
    }

    //file type rendering
    private void bindFileMessage(ChatMessage mMessage, ChatMessageViewHolder holder) {
        // The suffix is the text after the last dot. For example, "report.final.pdf" gives "pdf"
        // and ".bashrc" gives "bashrc", while "README" has no dot and gets the generic icon.
        String fileName = mMessage.getFileName();
        if (fileName != null) {
            String[] res = fileName.split("\\.");
            if (res.length > 1) {
                String endStr = res[res.length - 1];
                // The suffix is looked up exactly as written, without changing its case.
                if (DownloadConfig.SUFFIX_MAP.keySet().contains(endStr)) {
                    holder.fileIcon.setImageResource(DownloadConfig.SUFFIX_MAP.get(endStr));
                } else {
                    holder.fileIcon.setImageResource(R.drawable.file_other);
                }
            } else {
                holder.fileIcon.setImageResource(R.drawable.file_other);
            }
        } else {
            holder.fileIcon.setImageResource(R.drawable.file_other);
        }
        holder.fileName.setText(mMessage.getFileName());
        holder.fileSize.setText(mMessage.getSizeString());
        // Load state 0 reads as sent for own files and as not downloaded for others. States not
        // listed here, such as 2, leave the fileState text as it was.
        int state = mMessage.getLoadState();
        switch (state) {
            case 0:
                if (mMessage.isSend()) {
                    holder.fileState.setText("已发送");
                } else {
                    holder.fileState.setText("未下载");
                }
                break;
            case 1:
                holder.fileState.setText("等待中");
                break;
            case 4:
                holder.fileState.setText("已接收");
                break;
            case 5:
                holder.fileState.setText("接收失败");
                break;
            case 3:
                holder.fileState.setText("取消");
                break;
            default:
                break;
        }

        // The progress bar shows only in state 3. Otherwise it is reset to 0 and made invisible,
        // keeping its space so the row does not shift.
        if (state == 3) {
            holder.fileProgress.setVisibility(View.VISIBLE);
            holder.fileProgress.setProgress(mMessage.getFileProgress());
        } else {
            holder.fileProgress.setProgress(0);
            holder.fileProgress.setVisibility(View.INVISIBLE);
        }
    }

    //article rendering
    private void bindArticleMessage(NotificationViewHolder viewHolder, int position) {
        // Row for channel articles received in chat type 4 (view type 3). The whole row is tagged
        // with the message for articleClickListener. A missing or "null" image key leaves the head
        // image unchanged.
        Object item = getItem(position);
        if (item != null) {
            ChatMessage mMessage = (ChatMessage) item;
            viewHolder.itemView.setTag(mMessage);
            ArticleBean article = mMessage.getArticle();
            bindTimeLabel(viewHolder.time, position);
            if (article != null) {
                String url = article.getImageHash();
                if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
                    Uri uri = Uri.parse(url.startsWith("http") ? url : ChatApi2.getImageUrl(url));
                    viewHolder.head.setImageURI(uri);
                }
                viewHolder.title.setText(article.getTitle());
                viewHolder.description.setText(article.getDescribe());
                viewHolder.readStatus.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Exactly one content view stays visible. The voice duration label (voiceLength) follows the voice icon
     * (voiceIcon). Callers that need a second view, as location does with contentImage, must show it after this call.
     */
    private void showOnlyContentView(ChatMessageViewHolder holder, View view) {
        holder.contentText.setVisibility(view == holder.contentText ? View.VISIBLE : View.GONE);
        holder.contentImage.setVisibility(view == holder.contentImage ? View.VISIBLE : View.GONE);
        holder.voiceIcon.setVisibility(view == holder.voiceIcon ? View.VISIBLE : View.GONE);
        holder.voiceLength.setVisibility(view == holder.voiceIcon ? View.VISIBLE : View.GONE);
        holder.locationTitle.setVisibility(view == holder.locationTitle ? View.VISIBLE : View.GONE);
        holder.shareLayout.setVisibility(view == holder.shareLayout ? View.VISIBLE : View.GONE);
        holder.fileLayout.setVisibility(view == holder.fileLayout ? View.VISIBLE : View.GONE);
    }


    /**
     * holder.videoPanel (the video frame) is hidden first, so a recycled holder that last showed a video
     * doesn't keep it. Animated images (type 2, image type 1) and expressions are drawn in gifImage
     * outside the bubble contentLayout. All other types go through bindTextLikeMessage.
     */
    private void bindReceiveMessage(ChatVoiceViewHolder holder, int position) {

        Object item = getItem(position);
        if (item != null) {
            ChatMessage mMessage = (ChatMessage) item;
            holder.message = mMessage;

            holder.headImage.setTag(mMessage);
            holder.selectIcon.setTag(mMessage);
            holder.videoPanel.setVisibility(View.GONE);
            bindTimeLabel(holder.timeText, position);
            bindAvatar(holder.headImage, mMessage);
            this.bindSenderName(mMessage, holder.name);
            // Expressions and animated images bypass the bubble. Video uses the bubble with only
            // videoPanel visible. Every other content type is handled by bindTextLikeMessage.
            if (mMessage.getContentType() == 7) {
                // 表情

                holder.contentLayout.setVisibility(View.GONE);
                holder.gifImage.setVisibility(View.VISIBLE);
                bindExpressionMessage(mMessage, holder.gifImage, holder);
            } else if (mMessage.getContentType() == 2
                    && mMessage.getImageType() == 1) {

                holder.contentLayout.setVisibility(View.GONE);
                holder.voiceLength.setVisibility(View.GONE);
                holder.gifImage.setVisibility(View.VISIBLE);
                holder.gifImage.setTag(mMessage);
                bindImageMessage(mMessage, holder.gifImage);
            } else if (mMessage.getContentType() == 8) {
                // 视频
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.contentText.setVisibility(View.GONE);
                holder.contentImage.setVisibility(View.GONE);
                holder.locationTitle.setVisibility(View.GONE);
                holder.shareLayout.setVisibility(View.GONE);
                holder.fileLayout.setVisibility(View.GONE);
                holder.voiceIcon.setVisibility(View.GONE);
                holder.gifImage.setVisibility(View.GONE);
                holder.videoPanel.setVisibility(View.VISIBLE);

                holder.videoThumb.setVisibility(View.VISIBLE);

                // The tags use resource ids as keys so these views can carry other tags too. The
                // video click and download listeners read this key to find the message.
                holder.videoView.setTag(R.id.tag_video_message, mMessage);
                holder.videoTip.setTag(R.id.tag_video_message, mMessage);
                holder.videoThumb.setTag(R.id.tag_video_message, mMessage);

                holder.videoView.setVisibility(View.VISIBLE);
                holder.downloadPanel.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
                // The network decides the mode. On Wi-Fi the player and download start
                // automatically; otherwise bindVideoMessage waits for the user to tap videoTip.
                if (isWifi) {
                    holder.videoTip.setVisibility(View.GONE);
                    holder.tipPanel.setVisibility(View.GONE);
                    holder.videoView.setVisibility(View.VISIBLE);
                    bindVideoPlayer(mMessage, holder.videoView, holder);
                } else {
                    holder.videoTip.setVisibility(View.VISIBLE);
                    holder.tipPanel.setVisibility(View.VISIBLE);
                    bindVideoMessage(mMessage, holder);
                }
                holder.shareLayout.setVisibility(View.GONE);
                holder.fileLayout.setVisibility(View.GONE);

            } else {

                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.gifImage.setVisibility(View.GONE);
                // 内容还是走前面的逻辑
                bindTextLikeMessage(mMessage, holder);
            }

            // 状态
            if (mMessage.getContentType() == 1 && !mMessage.isVoicePlayed()) {
                holder.voiceStatus.setVisibility(View.VISIBLE);
            } else {
                holder.voiceStatus.setVisibility(View.INVISIBLE);
            }

            if (mMessage.getContentType() == 4 &&
                    mMessage.getLoadState() == 5) {
                holder.failIcon.setVisibility(View.VISIBLE);
            } else {
                holder.failIcon.setVisibility(View.GONE);
            }
            holder.failIcon.setTag(mMessage);
            //头像多选
            if (editMode) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                if (selectedMessages != null && selectedMessages.contains(mMessage)) {
                    holder.selectIcon.setSelected(true);
                } else {
                    holder.selectIcon.setSelected(false);
                }
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Binds the user's own bubble. It follows the same content branching as bindReceiveMessage but
     * has no sender name or voice-played dot. Status 0 shows a progress bar; status 2, or a file
     * whose load state is 5, shows the failure icon.
     */
    private void bindSendMessage(ChatProgressViewHolder holder, int position) {
        Object item = getItem(position);
        if (item != null) {

            ChatMessage mMessage = (ChatMessage) item;
            holder.videoPanel.setVisibility(View.GONE);
            holder.message = mMessage;

            holder.failIcon.setTag(mMessage);
            holder.selectIcon.setTag(mMessage);
            int status = mMessage.getMessageStatus();
            if (status == 0) {
                holder.failIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else if (status == 2 ||
                    (mMessage.getContentType() == 4 &&
                            mMessage.getLoadState() == 5)) {
                holder.failIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            } else {
                holder.failIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            }
            holder.videoPanel.setVisibility(View.GONE);
            bindTimeLabel(holder.timeText, position);
            bindAvatar(holder.headImage, mMessage);
            // Same content routing as the received bubble: expression and animated image outside
            // the bubble, video in videoPanel, and everything else through bindTextLikeMessage.
            if (mMessage.getContentType() == 7) {
                // 表情

                holder.contentLayout.setVisibility(View.GONE);
                holder.gifImage.setVisibility(View.VISIBLE);
                bindExpressionMessage(mMessage, holder.gifImage, holder);
            } else if (mMessage.getContentType() == 2
                    && mMessage.getImageType() == 1) {
                holder.contentLayout.setVisibility(View.GONE);
                holder.gifImage.setVisibility(View.VISIBLE);
                holder.gifImage.setTag(mMessage);
                holder.voiceLength.setVisibility(View.GONE);
                bindImageMessage(mMessage, holder.gifImage);
            } else if (mMessage.getContentType() == 8) {
                // 视频
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.contentText.setVisibility(View.GONE);
                holder.contentImage.setVisibility(View.GONE);
                holder.locationTitle.setVisibility(View.GONE);
                holder.shareLayout.setVisibility(View.GONE);
                holder.fileLayout.setVisibility(View.GONE);
                holder.voiceIcon.setVisibility(View.GONE);
                holder.gifImage.setVisibility(View.GONE);
                holder.videoPanel.setVisibility(View.VISIBLE);

                holder.contentLayout.setVisibility(View.VISIBLE);

                holder.videoThumb.setVisibility(View.VISIBLE);

                holder.videoView.setTag(R.id.tag_video_message, mMessage);
                holder.videoTip.setTag(R.id.tag_video_message, mMessage);
                holder.videoThumb.setTag(R.id.tag_video_message, mMessage);

                holder.videoView.setVisibility(View.VISIBLE);
                holder.fileLayout.setVisibility(View.GONE);
                holder.downloadPanel.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
                if (isWifi) {
                    holder.videoTip.setVisibility(View.GONE);
                    holder.tipPanel.setVisibility(View.GONE);
                    holder.videoView.setVisibility(View.VISIBLE);
                    bindVideoPlayer(mMessage, holder.videoView, holder);
                } else {
                    holder.tipPanel.setVisibility(View.VISIBLE);
                    holder.videoTip.setVisibility(View.VISIBLE);
                    bindVideoMessage(mMessage, holder);
                }

            } else {
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.gifImage.setVisibility(View.GONE);
                // 内容还是走前面的逻辑
                bindTextLikeMessage(mMessage, holder);
            }

            //头像多选
            if (editMode) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                if (selectedMessages != null && selectedMessages.contains(mMessage)) {
                    holder.selectIcon.setSelected(true);
                } else {
                    holder.selectIcon.setSelected(false);
                }
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used for view type 2 and any other unhandled type. Type 10 shows its raw content, 202 shows
     * the channel text, and every other message shows getSysMsg.
     */
    private void bindSystemMessage(TextTimeViewHolder textTimeViewHolder, int position) {
        Object item = this.getItem(position);
        if (item != null) {
            ChatMessage mMessage = (ChatMessage) item;
            this.bindTimeLabel(textTimeViewHolder.time, position);
            if (mMessage.getContentType() == 10) {
                textTimeViewHolder.text.setText(mMessage.getContent());
            } else if (mMessage.getContentType() == 202) {
                textTimeViewHolder.text.setText(mMessage.getChannelMsgText());
            } else {
                textTimeViewHolder.text.setText(mMessage.getSysMsg());
            }
        }
    }

    /**
     * Manual path, used off Wi-Fi. Nothing is downloaded here; the download and play buttons
     * (holder.videoTip, holder.tipPanel) are shown until the user starts the download, that is, while
     * downloadState is 0 for a remote video.
     */
    private void bindVideoMessage(ChatMessage mMessage, ChatMessageViewHolder holder) {
        // Video thumb
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.videoPanel.getLayoutParams();
        // Sizes the panel to the fixed video window and shows the thumbnail, as in the automatic
        // path.
        params.width = CameraVideoUtils.video_window_width;
        params.height = CameraVideoUtils.video_window_height;
        holder.videoPanel.setLayoutParams(params);

        holder.videoThumb.setVisibility(View.VISIBLE);
        holder.videoView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mMessage.getVideoData().thumbUri)) {
            Uri uri = mMessage.getVideoData().useLocal
                    ? Uri.parse("file://" + mMessage.getVideoData().thumbUri)
                    : Uri.parse(mMessage.getVideoData().thumbUri);
            holder.videoThumb.setImageURI(uri);
        }

        // --------------Video control buttons------------------
        if (!mMessage.getVideoData().useLocal
                && mMessage.getVideoData().downloadState == 0) {
            // A remote video that was never requested (downloadState 0) shows the download and
            // play buttons and no progress. Once a download has been started, or for local videos,
            // the buttons hide and progress appears until the cache is complete.
            holder.videoTip.setVisibility(View.VISIBLE);
            holder.tipPanel.setVisibility(View.VISIBLE);
        } else {
            holder.videoTip.setVisibility(View.GONE);
            holder.tipPanel.setVisibility(View.GONE);

            // --------------Video download progress---------------------------------
            if (mMessage.getVideoData().useLocal
                    || (mMessage.getVideoData().videoCachePath != null && mMessage
                    .getVideoData().downloadProgress >= 100)) {
                // Already downloaded
            } else {
                if (mMessage.getVideoData().downloadProgress < 100) {
                    holder.downloadPanel.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    if (mMessage.getVideoData().downloadState == 2) {
                        holder.downloadProgress.setWait(true);
                    } else {
                        holder.downloadProgress.setProgress(mMessage.getVideoData().downloadProgress);
                    }
                } else {
                    holder.downloadPanel.setVisibility(View.GONE);
                    holder.downloadProgress.setVisibility(View.GONE);
                }
            }
        }
        // Only bind the player while the list is idle
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE && !TextUtils.isEmpty(mMessage.getVideoData().videoUri)) {
            // The same idle-only binding as bindVideoPlayer, with the same tag comparison.
            // However, it never requests a download: a remote video without a complete cache keeps
            // its thumbnail and whatever buttons were set above.
            holder.videoView.setVisibility(View.VISIBLE);

            String filePathToBePlayed = (String) holder.videoView
                    .getTag(R.id.tag_video_uri_to_be_played);
            boolean needsToBeResumed;
            if (mMessage.getVideoData().useLocal) {
                needsToBeResumed = StringUtils.isEmptyOrNull(filePathToBePlayed) || StringUtils
                        .isEmptyOrNull(mMessage.getVideoData().videoUri)
                        || !filePathToBePlayed.equals(mMessage.getVideoData().videoUri);
                holder.videoView.setTag(R.id.tag_video_uri_to_be_played, mMessage
                        .getVideoData().videoUri);
            } else {
                needsToBeResumed = StringUtils.isEmptyOrNull(filePathToBePlayed) || StringUtils
                        .isEmptyOrNull(mMessage.getVideoData().videoCachePath)
                        || !filePathToBePlayed.equals(mMessage.getVideoData().videoCachePath);
                holder.videoView.setTag(R.id.tag_video_uri_to_be_played, mMessage.getVideoData()
                        .videoCachePath);
            }

            holder.videoView.setVisibility(View.VISIBLE);
            if (mMessage.getVideoData().useLocal) {
                try {
                    if (needsToBeResumed) {
                        holder.videoView.setData(mMessage.getVideoData().videoUri,
                                mMessage.getVideoData().rotation, new VideoThumbHider(this, holder));
                    } else {
                        if (holder.videoView.newFrameArrived) {
                            holder.videoThumb.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (mMessage.getVideoData().videoCachePath != null
                        && mMessage.getVideoData().downloadProgress >= 100) {
                    try {
                        if (needsToBeResumed) {
                            holder.videoView.setData(mMessage.getVideoData().videoCachePath,
                                    mMessage.getVideoData().rotation, new VideoTipHider(this, holder));
                        } else {
                            if (holder.videoView.newFrameArrived) {
                                holder.videoThumb.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        holder.voiceLength.setVisibility(View.GONE);
    }

    /**
     * Fills the bubble for content types 0, 1, 2, 4, 5 and 6 and shows a fallback text for any
     * other type. Each branch first calls showOnlyContentView so views left over from the previous
     * message are hidden, then attaches its listener and tag, since the listeners read the tagged
     * message or holder.
     */
    private void bindTextLikeMessage(ChatMessage mMessage, ChatMessageViewHolder holder) {
        Uri uri = null;
        int contentType = mMessage.getContentType();
        String content = mMessage.getContent();
        switch (contentType) {
            case 0:
                showOnlyContentView(holder, holder.contentText);
                // Received text in chat types 3 and 4 is parsed as HTML, with textTagClickListener
                // wired to its tags, and auto-linking is turned off so the parsed spans are not
                // replaced. Chat type 4 reads getChannelMsgText instead of content.
                if (mMessage.getChatType() == 3 && !mMessage.isSend()) {
                    holder.contentText.setAutoLinkMask(0);
                    CharSequence text = HtmlUtils.parseHtml(content, textTagClickListener);
                    text = ExpressionHelper.getSmiledText(context, text);
                    holder.contentText.setText(text, TextView.BufferType.SPANNABLE);
                    holder.contentText.setMovementMethod(ClickableMovementMethod.getInstance());
                } else if (mMessage.getChatType() == 4
                        && !mMessage.isSend()) {
                    holder.contentText.setAutoLinkMask(0);
                    content = mMessage.getChannelMsgText();
                    CharSequence text = HtmlUtils.parseHtml(content, textTagClickListener);
                    text = ExpressionHelper.getSmiledText(context, text);
                    holder.contentText.setText(text, TextView.BufferType.SPANNABLE);
                    holder.contentText.setMovementMethod(ClickableMovementMethod.getInstance());
                } else {
                    // Plain text gets web URLs linked automatically. In all three branches,
                    // expression codes are replaced by images through getSmiledText before the
                    // text is set.
                    holder.contentText.setAutoLinkMask(Linkify.WEB_URLS);
                    CharSequence text = ExpressionHelper.getSmiledText(context, content);
                    holder.contentText.setText(text, TextView.BufferType.SPANNABLE);
                    holder.contentText.setMovementMethod(ClickableMovementMethod.getInstance());
                }
                break;
            case 1:
                // The click listener receives the holder, not the message, through the
                // contentLayout tag. The duration label shows the raw duration string followed by
                // a double quote mark.
                showOnlyContentView(holder, holder.voiceIcon);
                holder.contentLayout.setOnClickListener(voiceClickListener);
                holder.contentLayout.setTag(holder);
                holder.voiceLength.setText(mMessage.getDuration() + "\"");
                int len = 0;
                // The bubble length grows with duration. Above 10, the scale flattens to
                // (d-1)/10+10, so 60 gives 15. The offset is then maxBubbleWidth*0.8*(d-1)/15.
                // With a width of 669: 1 gives 0, 5 gives 142, 60 gives 499. Non-numeric durations
                // give 0. 15dp is always added.
                if (!TextUtils.isEmpty(mMessage.getDuration()) && TextUtils.isDigitsOnly(mMessage.getDuration())) {
                    int duration = Integer.valueOf(mMessage.getDuration());
                    if (duration > 10) {
                        duration = (duration - 1) / 10 + 10;
                    }
                    len = (int) (maxBubbleWidth * 0.8 * (duration - 1) / 15.0);
                }
                len = CommonUtils.dip2px(context, 15) + len;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.voiceIcon
                        .getLayoutParams();
                // Own bubbles sit on the right, so the extra length goes into the left margin;
                // received bubbles get it on the right.
                if (mMessage.isSend()) {
                    params.setMargins(len, 0, 0, 0);
                } else {
                    params.setMargins(0, 0, len, 0);
                }
                holder.voiceIcon.setLayoutParams(params);
                // The comparison is by identity, so only the exact ChatMessage object given to the
                // player gets the animated icon; an equal copy shows the static one.
                if (voicePlayer.getCurPlaying() == mMessage) {
                    if (mMessage.isSend()) {
                        holder.voiceIcon.setImageResource(R.drawable.play_to_voice_anim);
                    } else {
                        holder.voiceIcon.setImageResource(R.drawable.play_from_voice_anim);
                    }
                    ((AnimationDrawable) holder.voiceIcon.getDrawable()).start();
                } else {
                    if (mMessage.isSend()) {
                        holder.voiceIcon.setImageResource(R.drawable.chatto_voice_playing);
                    } else {
                        holder.voiceIcon.setImageResource(R.drawable.chatfrom_voice_playing);
                    }
                }
                break;
            case 2:
                // Shows the image thumbnail; imageClickListener finds the message through the tag
                // set here.
                showOnlyContentView(holder, holder.contentImage);
                bindImageMessage(mMessage, holder.contentImage);
                holder.contentImage.setTag(mMessage);
                holder.contentImage.setOnClickListener(imageClickListener);
                break;
            case 4:
                // The file card is tagged with the message for mediaClickListener, and
                // bindFileMessage fills in the icon, name, size and state.
                showOnlyContentView(holder, holder.fileLayout);
                holder.fileLayout.setOnClickListener(mediaClickListener);
                holder.fileLayout.setTag(mMessage);
                bindFileMessage(mMessage, holder);
                break;
            case 5:
                // contentImage is made visible after showOnlyContentView because a location shows
                // both the title and the map image.
                showOnlyContentView(holder, holder.locationTitle);
                holder.contentImage.setVisibility(View.VISIBLE);
                holder.contentImage.setTag(mMessage);
                holder.contentImage.setOnClickListener(imageClickListener);
                // 动态设置大小

                final int locationThumbWidth = (int) (thumbWidth * 1.8);
                // The map box is 1.8 thumb widths wide with a 0.65 aspect; with thumbWidth 360 it
                // is 648 by 421. The title is set to the same width so it lines up with the image.
                final int locationThumbHeight = (int) (locationThumbWidth * 0.65);
                FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(locationThumbWidth, locationThumbHeight);
                holder.contentImage.setLayoutParams(imageParams);
                ViewGroup.LayoutParams titleParams = holder.locationTitle.getLayoutParams();
                titleParams.width = locationThumbWidth;
                holder.locationTitle.setLayoutParams(titleParams);
                if (mMessage.getLocationPoint() != null) {
                    holder.locationTitle.setText(mMessage.getLocationPoint().getSnippet());
                } else {
                    holder.locationTitle.setText("");
                }

                holder.contentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                if (!TextUtils.isEmpty(mMessage.getLocationImgFile())
                        && new File(mMessage.getLocationImgFile()).exists()) {
                    uri = Uri.fromFile(new File(mMessage.getLocationImgFile()));
                    holder.contentImage.setImageURI(uri);
                } else if (!TextUtils.isEmpty(mMessage.getLocationImgHash())) {
                    uri = Uri.parse(ChatApi2.getImageUrl(mMessage.getLocationImgHash(),
                            locationThumbWidth, locationThumbHeight));
                    holder.contentImage.setImageURI(uri);
                } else {
                    uri = Uri.parse("res://" + context.getPackageName() + "/2130837537");
                    holder.contentImage.setImageURI(uri);
                }
                break;
            case 6:
                // Share cards use cardClickListener with the message as the tag; the title and
                // image come from the message's share fields.
                showOnlyContentView(holder, holder.shareLayout);
                holder.shareLayout.setOnClickListener(cardClickListener);
                holder.shareLayout.setTag(mMessage);
                bindShareMessage(mMessage, holder.shareIcon, holder.shareText);
                break;
            default:
                // Unknown content types get a fixed fallback text instead of being left empty.
                showOnlyContentView(holder, holder.contentText);
                holder.contentText.setText("该版本暂时无法显示此消息");

        }
    }

    /**
     * Out-of-range positions return null rather than throwing, and every bind method checks for
     * null before casting.
     */
    public Object getItem(int position) {
        return position >= 0 && position < this.getItemCount() ? this.messages.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return this.messages == null ? 0 : this.messages.size();
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    /**
     * Types: 0 own bubble, 1 received bubble (also the result for a missing item), 2 system line,
     * 3 channel article in chat type 4, 4 received article or channel card, 5 own article or
     * channel card. A message counts as own when its sender is empty or equals the current user
     * id.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        int viewType = 1;
        if (item != null) {
            ChatMessage mMessage = (ChatMessage) item;
            if (mMessage.isSystemMsg() || mMessage.getContentType() == 10) {
                viewType = 2;
            } else if (!TextUtils.isEmpty(mMessage.getFrom())
                    && !mMessage.getFrom().equals(AppConstants.getUserId())) {
                if (mMessage.getContentType() == 201 &&
                        mMessage.getChatType() == 4) {
                    viewType = 3;
                } else if (mMessage.getContentType() == 201 ||
                        mMessage.getContentType() == 101) {
                    viewType = 4;
                } else {
                    viewType = 1;
                }
            } else {
                if (mMessage.getContentType() == 201 ||
                        mMessage.getContentType() == 101) {
                    viewType = 5;
                } else {
                    viewType = 0;
                }
            }
        }
        return viewType;
    }

    /**
     * Stores the selection list by reference and rebinds every row, so selection markers appear or
     * disappear at once. To reflect later changes to the list, call this again or notify the rows.
     */
    public void notifyEditMode(List<ChatMessage> selectedMessages, boolean isEditMode) {
        this.editMode = isEditMode;
        this.selectedMessages = selectedMessages;
        this.notifyDataSetChanged();
    }

    /**
     * Each view type must map to the holder class created for it in onCreateViewHolder, or the
     * cast fails. Type 2 and any other unlisted type fall to the system row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        //绑定不同viewholder
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            this.bindSendMessage((ChatProgressViewHolder) viewHolder, position);
        } else if (viewType == 1) {
            this.bindReceiveMessage((ChatVoiceViewHolder) viewHolder, position);
        } else if (viewType == 3) {
            this.bindArticleMessage((NotificationViewHolder) viewHolder, position);
        } else if (viewType == 4) {
            this.bindChannelShareLeft(position, (TitleCardHolder) viewHolder);
        } else if (viewType == 5) {
            this.bindChannelShareRight(position, (TitleCardHolderAlt) viewHolder);
        } else {
            this.bindSystemMessage((TextTimeViewHolder) viewHolder, position);
        }
    }

    /**
     * Listeners are attached once per holder here and shared across every row of that type.
     * Binding only changes tags, so no listener is created per bind.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            ChatProgressViewHolder chatProgressViewHolder = new ChatProgressViewHolder(LayoutInflater.
                    from(context).inflate(R.layout.listitem_chat_send, parent, false));
            viewHolder = chatProgressViewHolder;
            chatProgressViewHolder.failIcon.setOnClickListener(failClickListener);
            chatProgressViewHolder.gifImage.setOnClickListener(imageClickListener);
            chatProgressViewHolder.videoView.setOnClickListener(videoClickListener);
            chatProgressViewHolder.videoTip.setOnClickListener(downloadClickListener);
            chatProgressViewHolder.videoThumb.setOnClickListener(videoClickListener);
            chatProgressViewHolder.headImage.setOnLongClickListener(avatarLongClickListener);
            chatProgressViewHolder.selectIcon.setOnClickListener(selectClickListener);
            chatProgressViewHolder.contentText.setMaxWidth(maxBubbleWidth);
            chatProgressViewHolder.headImage.setOnClickListener(avatarClickListener);
        } else if (viewType == 1) {
            ChatVoiceViewHolder chatVoiceViewHolder = new ChatVoiceViewHolder(LayoutInflater
                    .from(context).inflate(R.layout.listitem_chat_receive, parent, false));
            viewHolder = chatVoiceViewHolder;
            chatVoiceViewHolder.failIcon.setOnClickListener(failClickListener);
            chatVoiceViewHolder.gifImage.setOnClickListener(imageClickListener);
            chatVoiceViewHolder.videoView.setOnClickListener(videoClickListener);
            chatVoiceViewHolder.videoTip.setOnClickListener(downloadClickListener);
            chatVoiceViewHolder.videoThumb.setOnClickListener(videoClickListener);
            chatVoiceViewHolder.headImage.setOnLongClickListener(avatarLongClickListener);
            chatVoiceViewHolder.selectIcon.setOnClickListener(selectClickListener);
            chatVoiceViewHolder.contentText.setMaxWidth(maxBubbleWidth);
            chatVoiceViewHolder.headImage.setOnClickListener(avatarClickListener);
        } else if (viewType == 3) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout
                    .layout_chat_send, parent, false);
            View v = LayoutInflater.from(context).inflate(R.layout.listitem_chat_article,
                    parent, false);
            // Channel articles are clicked as a whole row, and the listener reads the message from
            // the row tag set in bindArticleMessage.
            v.setOnClickListener(articleClickListener);
            NotificationViewHolder notificationViewHolder = new NotificationViewHolder(v);
            viewHolder = notificationViewHolder;
        } else if (viewType == 4) {
            // 公众号名片，接收
            ReceiveViewHolder receiveViewHolder = new ReceiveViewHolder(context, parent, R.layout.listitem_chat_article_channel_share);
            receiveViewHolder.getContentView().setOnClickListener(articleClickListener);
            receiveViewHolder.ivSelect.setOnClickListener(selectClickListener);
            receiveViewHolder.ivHead.setOnClickListener(avatarClickListener);
            receiveViewHolder.ivHead.setOnLongClickListener(avatarLongClickListener);
            receiveViewHolder.failIcon.setOnClickListener(failClickListener);
            TitleCardHolder titleCardHolder = new TitleCardHolder(receiveViewHolder);
            viewHolder = titleCardHolder;
        } else if (viewType == 5) {
            // 公众号名片，发送
            SendViewHolder sendViewHolder = new SendViewHolder(context, parent, R.layout.listitem_chat_article_channel_share);
            sendViewHolder.getContentView().setOnClickListener(articleClickListener);
            sendViewHolder.ivSelect.setOnClickListener(selectClickListener);
            sendViewHolder.ivHead.setOnClickListener(avatarClickListener);
            sendViewHolder.ivHead.setOnLongClickListener(avatarLongClickListener);
            sendViewHolder.failIcon.setOnClickListener(failClickListener);
            TitleCardHolderAlt titleCardHolder = new TitleCardHolderAlt(sendViewHolder);
            viewHolder = titleCardHolder;
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.listitem_chat_sys_msg, parent,
                    false);
            TextTimeViewHolder textTimeViewHolder = new TextTimeViewHolder(v);
            viewHolder = textTimeViewHolder;
        }
        return viewHolder;
    }

    /**
     * Pauses the players of visible video rows. Rows that are not laid out return a null holder
     * and are skipped, so off-screen players are not touched here.
     */
    public void onPause(LinearLayoutManager layoutManager) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        for (int i = firstItem; i <= lastItem; i++) {
            if (this.getItem(i) == null) {
                continue;
            }
            if (((ChatMessage) this.getItem(i)).getContentType() == 8) {
                ChatMessageViewHolder holder = (ChatMessageViewHolder) recyclerView
                        .findViewHolderForAdapterPosition(i);
                if (holder != null && holder.videoView != null) {
                    holder.videoView.pause();
                }
            }
        }

    }

    /**
     * Enables avatar lookups for senders outside chat type 0; the map passed in is used and filled
     * directly rather than copied.
     */
    public void setHeadUrls(Map<String, String> headUrls) {
        this.headUrls = headUrls;
    }

    /**
     * Ignores earlier times, so lastShowTime never moves backward, even when older rows are bound
     * after newer ones while scrolling up.
     */
    public void setLastShowTime(long time) {
        if (time > this.lastShowTime) {
            this.lastShowTime = time;
        }
    }

    ChatItemClickListener contentClickListener;

    /**
     * Each listener instance is created once, receives this adapter and is shared by all rows; it
     * finds its message through the tag written during bind.
     */
    private View.OnClickListener cardClickListener = new ShareClickListener(this);
    private View.OnClickListener mediaClickListener = new FileClickListener(this);
    private View.OnClickListener articleClickListener = new ContentClickListener2(this);

    private View.OnClickListener failClickListener = new FailClickListener(this);
    private View.OnClickListener avatarClickListener = new HeadClickListener(this);
    private View.OnClickListener imageClickListener = new ContentClickListener(this);
    private View.OnClickListener videoClickListener = new VideoClickListener(this);
    private View.OnClickListener downloadClickListener = new VideoTipClickListener(this);
    private View.OnClickListener voiceClickListener = new VoiceClickListener(this);

    private View.OnLongClickListener avatarLongClickListener = new HeadLongClickListener(this);
    private View.OnLongClickListener messageLongClickListener = new NoOpLongClickListener(this);
    private View.OnClickListener selectClickListener = new SelectClickListener(this);


    public void setOnContentClickListener(ChatItemClickListener listener) {
        this.contentClickListener = listener;
    }

    /**
     * Called on scroll state changes. Only a change to idle triggers work: visible video rows are
     * rebound so the player branch, which is skipped while scrolling, runs. It uses the
     * layoutManager from the public constructor.
     */
    public void setScrollState(int scrollState) {
        if (scrollState != this.scrollState) {
            this.scrollState = scrollState;
            if (this.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                this.updateVisibleView(this.layoutManager, false);
            }
        }
    }

    /**
     * Rebinds visible rows whose content type is 8. With clearTag true, the path tags are emptied
     * first, so the next bind sees an empty tag and calls setData again even for the same file;
     * with false, a player already on the right file is kept.
     */
    public void updateVisibleView(LinearLayoutManager layoutManager, boolean clearTag) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        for (int i = firstItem; i <= lastItem; i++) {
            if (this.getItem(i) == null) {
                continue;
            }
            if (((ChatMessage) this.getItem(i)).getContentType() == 8) {
                if (clearTag) {
                    ChatMessageViewHolder holder = (ChatMessageViewHolder) recyclerView
                            .findViewHolderForAdapterPosition(i);
                    if (holder != null && holder.videoView != null) {
                        holder.videoView.setTag(R.id.tag_video_uri_to_be_played, "");
                        holder.videoView.setTag(R.id.tag_video_uri_playing, "");
                    }
                }
                this.notifyItemChanged(i);
            }
        }
    }

    /**
     * Refreshes the first visible row whose id matches. A message that is off screen is not
     * rebound here and picks up changes on its next bind. A null id returns at once.
     */
    public void updateView(String messageId, LinearLayoutManager layoutManager) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (lastItem < firstItem || messageId == null) {
            return;
        }
        int i;
        for (i = firstItem; i <= lastItem; i++) {
            if (this.getItem(i) == null) {
                continue;
            }
            ChatMessage chatMessage = (ChatMessage) this.getItem(i);
            if (messageId.equals(chatMessage.getId())) {
                this.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Removes the listener registered in the constructor; call it when the adapter is no longer in
     * use.
     */
    public void unregisterDownloadStatusListener() {
        DownloadHelper.unregisterVideoLoadListener(videoLoadListener);
    }

    /**
     * Does nothing until setHeadUrls has been called. A null or unchanged URL is ignored; a real
     * change updates the cache and rebinds every row, since the sender may appear in many rows.
     */
    public void updateUserIcon(String userId, String iconUrl) {
        if (headUrls != null) {
            String lastUrl = headUrls.get(userId);
            if (iconUrl != null && !iconUrl.equals(lastUrl)) {
                headUrls.put(userId, iconUrl);
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Affects only rows bound after this call; call notifyDataSetChanged or updateVisibleView to
     * switch rows already on screen.
     */
    public void setWifi(boolean isWifi) {
        this.isWifi = isWifi;
    }

    /**
     * Used when parsing HTML for received text in chat types 3 and 4. Set it before rows bind,
     * because text already bound keeps the spans it was given.
     */
    public void setTextTagClickListener(OnTagClickListener textTagClickListener) {
        this.textTagClickListener = textTagClickListener;
    }
}
