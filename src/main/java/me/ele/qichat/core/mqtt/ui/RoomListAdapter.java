/*
 * Adapter for a list of chat sessions. Each row shows the session's name and type icons, a
 * one-line summary of the last message, an unread count or dot, the date, an @-mention marker and
 * an avatar. Row views are cached in RoomViewHolder tags and refilled on every call, because rows
 * are recycled. Chat type 0 avatars need a Contact: findContact takes it from contactCache or
 * requests it asynchronously, and ContactFetchCallback fills the cache and calls
 * notifyDataSetChanged so the row redraws with the real icon. onHeadImageChange updates the stored
 * avatar source and redraws.
 */
package me.ele.qichat.core.mqtt.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.support.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.qichat.R;
import me.ele.qichat.app.bean.ArticleBean;
import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.sync.ContactRepository;
import me.ele.qichat.core.db.ChannelDbHelper;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.mqtt.message.ChatSession;
import me.ele.qichat.core.util.AvatarUtil;
import me.ele.qichat.core.widgets.expression.ExpressionHelper;
import me.ele.qichat.ui.LetterAvatarDrawable;

public class RoomListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Kept by reference, not copied, so changes the caller makes to this list appear on the next
     * notifyDataSetChanged.
     */
    private List<ChatSession> rooms;

    private int dividerWidth;
    /**
     * Contacts keyed by user id. findContact creates the map lazily and ContactFetchCallback
     * writes to it, which is why the field is package-private.
     */
    Map<String, Contact> contactCache;

    public RoomListAdapter(Context context, List<ChatSession> roomList) {
        this.context = context;
        this.rooms = roomList;
        int deImageLineWidth = CommonUtils.dip2px(context, 40);
        dividerWidth = CommonUtils.dip2px(context, 1);
    }


    @Override
    public int getCount() {
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing; getView then skips filling the
        // row.
        return position >= 0 && position < getCount() ? rooms.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Builds the last-message summary. System messages show their system text. Other messages get
     * a "[n]" prefix when push is off and there are new messages, then a "sender: " prefix for
     * received messages in chat type 1, then a label or body chosen by content type. For example:
     * push off, 3 new messages, and a received type 0 message "hi" from X in a type 1 chat gives
     * "[3]X: hi". If there is no last message the result is an empty string.
     */
    private String buildLastMessageText(ChatSession room) {
        StringBuffer content = new StringBuffer();
        ChatMessage message = null;
        if (room.getLastMessage() != null) {
            message = room.getLastMessage();
            int type = message.getContentType();
            if (!message.isSystemMsg()) {
                if (room.getLastMessage() != null) {
                    message = room.getLastMessage();
                    if (!room.isReceivePush() && room.getNewMessageCount() > 0) { //免打扰的会话
                        content.append("[" + room.getNewMessageCount() + "]");
                    }

                    if (!message.isSend() && room.getChatType() == 1) {
                        content.append(message.getFromName() + ": ");
                    }
                    // When the content is empty only the prefixes remain, whatever the type; a
                    // type not listed below adds nothing either.
                    if (!TextUtils.isEmpty(message.getContent())) {
                        // Labels by content type: 1 voice, 2 image, 5 location, 6 link plus the
                        // share title when present, 7 animated sticker, 8 short video, 4 file.
                        // Types 0 and 10 append the message text itself.
                        if (type == 1) {
                            content.append("[语音]");
                        } else if (type == 2) {
                            content.append("[图片]");
                        } else if (type == 5) {
                            content.append("[位置]");
                        } else if (type == 6) {
                            content.append("[链接]");
                            if (message.getShareTitle() != null) {
                                content.append(message.getShareTitle());
                            }
                        } else if (type == 0) {
                            content.append(message.getTextContent());
                        } else if (type == 7) {
                            content.append("[动画表情]");
                        } else if (type == 8) {
                            content.append("[小视频]");
                        } else if (type == 4) {
                            content.append("[文件]");
                        } else if (type == 10) {
                            content.append(room.getLastMessage().getContent());
                        }
                        /* 公众号消息 */
                        else if (type == 101) {
                            // A channel card reads "you recommended <channel> channel card" when
                            // sent, or "<sender> recommended <channel> channel card to you" when
                            // received. Nothing is appended when the message has no channel.
                            final ChannelBean channelBean = message.getChannel();
                            if (channelBean != null) {
                                if (message.isSend()) {
                                    content.append("你推荐了").append(channelBean.getName()).append("公众号名片");
                                } else {
                                    content.append(message.getFromName())
                                            .append("向你推荐了").append(channelBean.getName())
                                            .append("公众号名片");
                                }
                            }
                        }
                        /* 文章消息 */
                        else if (type == 201) {
                            final ArticleBean articleBean = message.getArticle();
                            // With no article or no title, type 4 messages get the plain article
                            // label and all others the article-share label.
                            if (articleBean == null || TextUtils.isEmpty(articleBean.getTitle())) {
                                if (message.getChatType() == 4) {
                                    content.append("[文章]");
                                } else {
                                    content.append("[文章分享]");
                                }
                            } else {
                                content.append(articleBean.getTitle());
                            }
                        }
                    }
                }
            } else {
                content.append(message.getSysMsg());
            }
        }
        return content.toString();
    }

    /**
     * Returns the cached contact, or null. On a miss it starts an asynchronous lookup and returns
     * null right away; the callback then caches the contact and redraws, so a later getView finds
     * it. Misses are not recorded, so until a contact arrives every call for that id starts
     * another lookup. A null answer is never cached.
     */
    private Contact findContact(String contactId) {
        Contact contact = null;
        if (contactCache == null) {
            contactCache = new HashMap<String, Contact>();
        }
        if (contactCache.containsKey(contactId)) {
            contact = contactCache.get(contactId);
        } else {
            ContactRepository contactRepository = ContactRepository.getInstance();
            contactRepository.getContactByUserid(contactId, new ContactFetchCallback(this, contactId));
        }

        return contact;
    }

    /**
     * Chooses the placeholder and failure drawable and the avatar source by chat type. Type 0 uses
     * a letter drawable and the contact's icon, type 1 the session head image, type 3 the icon
     * from RoomManager, and type 4 the channel avatar. Any other type gets only the default head.
     */
    private void loadAvatar(ChatSession chatSession, SimpleDraweeView imageView) {
        Drawable defaultDrawable = null;
        String avatar = null;
        switch (chatSession.getChatType()) {
            case 0:
                String name = chatSession.getDisplayName();
                Contact contact = findContact(chatSession.getChatId());
                // The letter is the first character of the display name, or "无" ("none") when the
                // name is empty; its color resource is picked from the chat id.
                String letter = TextUtils.isEmpty(name) ? "无" : name.substring(0, 1);
                defaultDrawable = new LetterAvatarDrawable(letter, context.getResources().getColor(AvatarUtil.getAvatarColorRes(chatSession.getChatId())));
                if (contact != null) {
                    avatar = contact.getUser_icon();
                }
                break;
            case 1:
                defaultDrawable = context.getResources().getDrawable(R.drawable.default_user_head);
                avatar = chatSession.getHeadImage();
                break;
            case 3:
                defaultDrawable = context.getResources().getDrawable(R.drawable.default_user_head);
                avatar = RoomManager.getSystemDetailIcon(chatSession.getChatId());
                break;
            case 4:
                defaultDrawable = context.getResources().getDrawable(R.drawable.channel_icon_default);
                ChannelBean channelBean = chatSession.getChannel();
                if (channelBean != null) {
                    avatar = channelBean.getAvtUrl();
                }
                break;
            default:
                defaultDrawable = context.getResources().getDrawable(R.drawable.default_user_head);
                break;
        }
        imageView.getHierarchy().setFailureImage(defaultDrawable);
        imageView.getHierarchy().setPlaceholderImage(defaultDrawable);
        // Corners are rounded with radius 10, and the fade is turned off so recycled rows switch
        // images without animation.
        imageView.getHierarchy().setRoundingParams(new RoundingParams().setCornersRadius(10));
        imageView.getHierarchy().setFadeDuration(0);
        // An empty value, or the text "null" in any letter case, counts as no avatar. A value that
        // does not start with http is turned into a full URL by ChatApi2.getImageUrl.
        if (!TextUtils.isEmpty(avatar) && !"null".equals(avatar.toLowerCase())) {
            if (!avatar.startsWith("http")) {
                avatar = ChatApi2.getImageUrl(avatar);
            }
            imageView.setImageURI(Uri.parse(avatar));
        } else {
            // Clearing the URI stops a recycled row from keeping the previous session's image; the
            // placeholder set above is shown instead.
            imageView.setImageURI((Uri) null);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        final RoomViewHolder holder;
        // A recycled row already carries its holder as a tag; a new row is inflated and gets its
        // holder once.
        if (convertView != null) {
            row = convertView;
            holder = (RoomViewHolder) convertView.getTag();
        } else {
            row = LayoutInflater.from(context).inflate(R.layout.chat_msg_row, null);
            holder = new RoomViewHolder();
            holder.avatar = (SimpleDraweeView) row.findViewById(R.id.headImg);
            holder.nameView = (TextView) row.findViewById(R.id.nickView);
            holder.messageView = (TextView) row.findViewById(R.id.msgView);
            holder.unreadCountView = (TextView) row.findViewById(R.id.countView);
            holder.unreadDotView = row.findViewById(R.id.hitView);
            holder.dateView = (TextView) row.findViewById(R.id.dateView);
            holder.atView = (TextView) row.findViewById(R.id.atView);
            holder.channelTypeIcon = (ImageView) row.findViewById(R.id.iv_channel_type);
            row.setTag(holder);
        }
        Object item = getItem(position);
        if (item != null) {
            ChatSession session = (ChatSession) item;
            // A type 4 session without a channel reads it from the channel database. Storing it on
            // the session lets later redraws skip the lookup, unless the database also returned
            // null.
            if (session.getChatType() == 4 && session.getChannel() == null) {
                ChannelDbHelper channelDbHelper = ChannelDbHelper.getInstant();
                ChannelBean channel = channelDbHelper.getChannelById(session.getChatId());
                session.setChannel(channel);
            }
            ChannelBean channelBean = session.getChannel();

            String displayName = session.getDisplayName();
            holder.nameView.setText(displayName + " ");
            // Group types "1" and "2" add different icons after the name; the else branch clears
            // the icon so a recycled row does not keep an old one.
            if ("1".equals(session.getGroupType())) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.big_group_icon, 0);
            } else if ("2".equals(session.getGroupType())) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.notice_group_icon, 0);
            } else {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            if (3 != session.getChatType() &&
                    4 != session.getChatType()) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.text_333));
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.sys_chat_name_color));
            }
            // The badge shows the broadcast icon for channel type 1, and the assistant icon for
            // channel type 3 and for chat type 3 sessions. Otherwise it is hidden.
            if (4 == session.getChatType() && channelBean != null) {
                if (channelBean.getChannelType() == 1) {
                    holder.channelTypeIcon.setVisibility(View.VISIBLE);
                    holder.channelTypeIcon.setImageResource(R.drawable.icon_channel_broadcast);
                } else if (channelBean.getChannelType() == 3) {
                    holder.channelTypeIcon.setVisibility(View.VISIBLE);
                    holder.channelTypeIcon.setImageResource(R.drawable.icon_channel_assistant);
                } else {
                    holder.channelTypeIcon.setVisibility(View.GONE);
                }
            } else if (3 == session.getChatType()) {
                holder.channelTypeIcon.setVisibility(View.VISIBLE);
                holder.channelTypeIcon.setImageResource(R.drawable.icon_channel_assistant);
            } else {
                holder.channelTypeIcon.setVisibility(View.GONE);
            }

            String messageText = buildLastMessageText(session);
            // Type 3 summaries are passed through Html.fromHtml, which strips markup to plain text
            // before smiley spans are applied.
            if (session.getChatType() == 3) {
                messageText = Html.fromHtml(messageText).toString();
            }
            Spannable messageContent = ExpressionHelper.getSmiledText(context, messageText);
            holder.messageView.setText(messageContent);

            // With push on, the exact count is shown. With push off, only a dot is shown, since
            // buildLastMessageText already put the count in the "[n]" prefix. Each branch sets
            // both views because rows are recycled.
            if (session.getNewMessageCount() > 0) {
                if (session.isReceivePush()) {
                    holder.unreadCountView.setVisibility(View.VISIBLE);
                    holder.unreadDotView.setVisibility(View.GONE);
                    holder.unreadCountView.setText("" + session.getNewMessageCount());
                } else {
                    holder.unreadCountView.setVisibility(View.GONE);
                    holder.unreadDotView.setVisibility(View.VISIBLE);
                    holder.unreadCountView.setText("");
                }
            } else {
                holder.unreadCountView.setVisibility(View.GONE);
                holder.unreadDotView.setVisibility(View.GONE);
            }

            holder.dateView.setText(session.getDateString());
            if (session.containAtMe()) {
                holder.atView.setVisibility(View.VISIBLE);
            } else {
                holder.atView.setVisibility(View.GONE);
            }
            loadAvatar(session, holder.avatar);
        }
        return row;
    }

    /**
     * Stores a new avatar source and redraws. Type 0 updates the contact only if it is already
     * cached; a miss starts a lookup instead. Type 1 sets the head image and type 4 the channel
     * avatar. Other types are ignored.
     */
    public void onHeadImageChange(ChatSession chatSession, String url) {
        switch (chatSession.getChatType()) {
            case 0:
                Contact contact = findContact(chatSession.getChatId());
                if (contact != null) {
                    contact.setUser_icon(url);
                    notifyDataSetChanged();
                }
                break;
            case 1:
                chatSession.setHeadImage(url);
                notifyDataSetChanged();
                break;
            case 4:
                ChannelBean channelBean = chatSession.getChannel();
                if (channelBean != null) {
                    channelBean.setAvtUrl(url);
                    notifyDataSetChanged();
                }
                break;
        }
    }
}
