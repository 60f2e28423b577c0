/*
 * Displays one channel's avatar, name and description with follow, history, QR code and group-chat
 * buttons. onCreate binds the views, then takes the channel from the intent: either a parcelled
 * ChannelBean or just its id. loadChannel shows the copy stored in the local database at once if
 * there is one, and in either case requests the server copy through ChannelInfoLoadCallback. Which
 * buttons appear depends only on isFocus and channelType, decided in updateFocusButtons. Follow,
 * unfollow and history-token requests go through callback classes given this activity, and
 * ChannelRef events posted on EventBus refresh the page when they carry the same channel id.
 */
package me.ele.qichat.ui.channel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.support.widget.CustomException;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.db.ChannelDbHelper;
import me.ele.qichat.core.mqtt.event.ChannelRef;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.ui.article.OptionDialog;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

public class ChannelInfoActivity extends BaseActivity {

    private SimpleDraweeView avatarView;
    private TextView titleView;
    private TextView describeView;
    private TextView historyButton, focusButton, qrcodeButton;
    private ImageView groupChatButton;
    /**
     * Package-private so the callback and listener classes built with this activity can read or
     * replace the current channel.
     */
    ChannelBean channel;

    CustomException exceptionLayout;
    OptionDialog optionsDialog;

    private Drawable defaultDrawable;
    /**
     * One RoundingParams object is shared by every hierarchy built in refreshViews; onCreate sets
     * its 20-pixel corner radius before any channel is loaded.
     */
    private RoundingParams roundingParams = new RoundingParams();
    /**
     * Set by loadChannel to record whether the database already held this channel; not read in
     * this class.
     */
    boolean foundLocally = false;

    /**
     * Enables or disables all four action buttons together.
     */
    final void setButtonsEnabled(boolean enabled) {
        groupChatButton.setEnabled(enabled);
        historyButton.setEnabled(enabled);
        qrcodeButton.setEnabled(enabled);
        focusButton.setEnabled(enabled);

    }

    /**
     * A parcelled channel is used as it is; otherwise a bare ChannelBean carrying only the
     * channelId extra is created, so loadChannel always has an id to query with.
     */
    private void loadChannelFromIntent() {
        if (getIntent() != null) {
            channel = getIntent().getParcelableExtra("channel");
            if (channel == null) {
                channel = new ChannelBean();
                channel.setId(getIntent().getStringExtra("channelId"));
            }
            loadChannel();
        }
    }

    /**
     * 优先尝试从数据库中加载频道信息展示，这样高优先级最快展示频道内容，再去获取服务端的频道详细信息
     */
    final void loadChannel() {
        // Group chat is disabled and the loading state shown before any lookup; nothing later in
        // this method re-enables the button.
        groupChatButton.setEnabled(false);
        exceptionLayout.loading();

        ChannelBean bean =
                ChannelDbHelper.getInstant().getChannelById(channel.getId());
        // A database hit is drawn immediately and replaces the intent's channel, so fields missing
        // from a bare id-only bean are filled in before the server answers.
        if (bean != null) {
            channel = bean;
            foundLocally = true;
            refreshViews();
        }
        else {
            foundLocally = false;
        }

        // The server request is made on both branches, whether or not the database had the
        // channel.
        ChatApi2.getChannelById(channel.getId(), new ChannelInfoLoadCallback(this));
    }

    /**
     * Redraws everything from the current channel; with an empty avatar URL the avatar view is
     * left as it was.
     */
    final void refreshViews() {
        setHead(channel.getName());
        titleView.setText(channel.getName());
        describeView.setText(channel.getDescribe());

        if (!TextUtils.isEmpty(channel.getAvtUrl())) {

            // A fresh hierarchy is built on each refresh, using the shared rounding params and
            // center-crop scaling.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources()).build();
            hierarchy.setRoundingParams(roundingParams);
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            avatarView.setHierarchy(hierarchy);

            if (!TextUtils.isEmpty(channel.getAvtUrl())) {
                Uri avatarUri = Uri.parse(ChatApi2.getImageUrl(channel.getAvtUrl()));
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(avatarUri).build();
                AbstractDraweeController draweeController =
                        Fresco.newDraweeControllerBuilder()
                                .setImageRequest(imageRequest)
                                .build();
                // Failure and placeholder images are set on the hierarchy object that the view
                // already holds, so they still take effect after setHierarchy.
                hierarchy.setFailureImage(defaultDrawable);
                hierarchy.setPlaceholderImage(R.drawable.channel_icon_default);
                avatarView.setController(draweeController);
            }
        }



        updateFocusButtons();
    }

    private void bindViews() {
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_channel);
        titleView = (TextView) findViewById(R.id.tv_channel_title);
        describeView = (TextView) findViewById(R.id.tv_describe);
        historyButton = (TextView) findViewById(R.id.tv_history);
        focusButton = (TextView) findViewById(R.id.tv_focus);
        qrcodeButton = (TextView) findViewById(R.id.tv_qrcode);
        groupChatButton = (ImageView) findViewById(R.id.group_chat);

        exceptionLayout = (CustomException) findViewById(R.id.exception_layout);
        exceptionLayout.setClickReLoadListener(new ChannelInfoReloadListener(this));

        // Forced visible at bind time; updateFocusButtons may hide it again once the channel type
        // is known.
        groupChatButton.setVisibility(View.VISIBLE);
        groupChatButton.setImageResource(R.drawable.icon_top_right);

        groupChatButton.setOnClickListener(clickListener);
        historyButton.setOnClickListener(clickListener);
        qrcodeButton.setOnClickListener(clickListener);
        focusButton.setOnClickListener(clickListener);
    }


    /**
     * A field initializer runs when the activity is constructed, before onCreate, so the listener
     * already exists when bindViews attaches it.
     */
    private View.OnClickListener clickListener = new ChannelInfoClickListener(this);

    /**
     * Followed channels get the focus label; type 1 shows only history, while type 2 shows
     * history, QR code and group chat. For channels not followed, type 1 hides all four buttons
     * and type 2 shows all four with the follow label. Any other type leaves visibility unchanged,
     * although a followed channel still gets its label.
     */
    final void updateFocusButtons() {
        if (channel == null) {
            return;
        }
        if (channel.isFocus()) {
            focusButton.setText("进入消息");
            focusButton.setVisibility(View.VISIBLE);
            switch (channel.getChannelType()) {
                case 1: {
                    //默认的服务频道,目前不允许分享且不允许群聊
                    historyButton.setVisibility(View.VISIBLE);
                    qrcodeButton.setVisibility(View.GONE);
                    groupChatButton.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    //普通可以分享
                    historyButton.setVisibility(View.VISIBLE);
                    qrcodeButton.setVisibility(View.VISIBLE);
                    groupChatButton.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        else {
            //未关注
            switch (channel.getChannelType()) {
                case 1: {
                    //默认的服务频道,目前不允许分享且不允许群聊
                    focusButton.setText("关注");
                    historyButton.setVisibility(View.GONE);
                    qrcodeButton.setVisibility(View.GONE);
                    focusButton.setVisibility(View.GONE);
                    groupChatButton.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    focusButton.setText("关注");
                    focusButton.setVisibility(View.VISIBLE);
                    historyButton.setVisibility(View.VISIBLE);
                    qrcodeButton.setVisibility(View.VISIBLE);
                    groupChatButton.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    final void fetchToken() {
        TokenManager.getInstance().getToken(new ChannelHistoryTokenCallback(this));
    }


    /**
     * 展示菜单
     */
    final void showShareOptions() {
        // Followed channels offer both share and unfollow, others only share;
        // ChannelInfoOptionListener handles the chosen entry.
        if (channel.isFocus()) {
            optionsDialog.setOptions(new String[]{"分享公众号", "取消关注"});
        }
        else {
            optionsDialog.setOptions(new String[]{"分享公众号"});
        }
        optionsDialog.setOnOptionClickListener(new ChannelInfoOptionListener(this));
        optionsDialog.show(getSupportFragmentManager(), "channel");
    }

    /**
     * 点击继续关注/进入对话按钮
     */
    final void onFocusButtonClick() {
        if (channel == null) {
            return;
        }
        // A followed channel opens the chat screen with its id and name.
        if (channel.isFocus()) {
            ChatActivityNew.startActivity(this, channel.getId(), channel.getName(), 4);
        }
        else {
            // Only type 2 can be followed from here; for an unfollowed type 1 channel the click
            // does nothing, and its button is hidden anyway.
            if (channel.getChannelType() == 2) {
                focusChannel();
            }
        }
    }

    /**
     * 关注频道
     */
    private void focusChannel() {
        // The wait dialog is shown before the request, and ChannelFocusCallback receives this
        // activity for handling the result.
        showWaitDialog(true);
        ChatApi2.focusChannel(channel.getId(), new ChannelFocusCallback(this));
    }

    final void showUnfocusDialog() {
        MeetingMessageDialog dialog = new MeetingMessageDialog(this, "取消关注", "确定取消关注吗", true);
        // The confirm listener is given the dialog as well as the activity so it can act on both.
        dialog.setClickOkListener(new ChannelInfoDismissListener(this, dialog));
        dialog.show();
    }

    /**
     * 取消关注
     */
    final void unfocusChannel() {
        showWaitDialog(true);
        ChatApi2.unFocusChannel(channel.getId(), new ChannelUnfocusCallback(this));
    }

    /**
     * Both extras are always sent: loadChannelFromIntent prefers a non-null channel and falls back
     * to channelId.
     */
    public static void startChannelInfoActivity(Context context, ChannelBean channel, String channelId) {
        Intent intent = new Intent(context, ChannelInfoActivity.class);
        intent.putExtra("channel", channel);
        intent.putExtra("channelId", channelId);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "公众号详情页";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so ChannelRef events reach only a live
        // screen.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_channel_info);
        roundingParams.setCornersRadius(20.0f);

        optionsDialog = new OptionDialog();
        setHead("");
        // Loaded before loadChannelFromIntent because refreshViews may use it as the avatar
        // failure image.
        defaultDrawable = getResources().getDrawable(R.drawable.channel_icon_default);
        bindViews();
        // Must follow bindViews, since loadChannel immediately touches groupChatButton and
        // exceptionLayout.
        loadChannelFromIntent();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * EventBus runs this on the main thread; an event for a different channel id is ignored.
     */
    public void onEventMainThread(ChannelRef ref) {
        ChannelBean bean = ref.getChannel();
        if (bean.getId().equals(this.channel.getId())) {
            this.channel = bean;
            refreshViews();
        }
    }
}
