/*
 * Handles taps on items in ChatHistoryActivity's message list, turning each kind of tap into an
 * activity launch, a download action or a voice playback toggle. It reads and changes the
 * activity's shared state directly: selectedMessages, messages, layoutManager, adapter,
 * audioPlayer, chatId and chatType. File downloads are started or cancelled here. DownloadCallback
 * then moves each message's load state as the download reports back, and the states this class
 * switches on are the values DownloadCallback writes.
 */
package me.ele.qichat.core.mqtt.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.app.bean.MyLatLonPoint;
import me.ele.qichat.app.pager.ImagePagerActivity;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.downloadfile.DownloadConfig;
import me.ele.qichat.downloadfile.DownloadHelper;
import me.ele.qichat.ui.browser.WebBrowserActivity;
import me.ele.qichat.ui.channel.ChannelInfoActivity;
import me.ele.qichat.ui.chat.ChoosePoiActivity;
import me.ele.qichat.ui.contacts.ContactInfoActivity;

class ChatItemClickHandler2 implements ChatItemClickListener {

    final ChatHistoryActivity activity;

    ChatItemClickHandler2(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelecetClick(ChatMessage message, boolean isChecked) {
        // Mirrors each checkbox change into activity.selectedMessages; removal relies on the
        // message's equals.
        if (isChecked) {
            activity.selectedMessages.add(message);
        } else {
            activity.selectedMessages.remove(message);
        }
    }

    @Override
    public void onHeadClick(ChatMessage message) {
        Intent intent = new Intent(activity.context,
                ContactInfoActivity.class);
        intent.putExtra("userid", message.getFrom());
        // Request code 3 lets the activity tell this return apart from the image pager's code 2 in
        // onActivityResult.
        activity.startActivityForResult(intent, 3);
    }

    @Override
    public void onHeadLongClick(ChatMessage message, String operatorName) {

    }

    @Override
    public void onImageClick(ChatMessage message, int dataX, int dataY) {
        int position = activity.layoutManager.findLastCompletelyVisibleItemPosition();
        //保持停留在底部时自动滚到底，锁定；否则不自动滚到底，解锁。
        activity.layoutManager.setBottomLock(position == activity.messages.size() - 1);
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        // Only this one image is passed, sized to the screen dimensions in AppConstants, along
        // with the message id and the tap coordinates dataX and dataY.
        ArrayList<String> images = new ArrayList<>();
        images.add(ChatApi2.getImageUrl(message.getContent(),
                AppConstants.ScreenWidth,
                AppConstants.ScreenHeight));
        intent.putStringArrayListExtra("image_urls", images);
        intent.putExtra("transmit_id", message.getId());
        intent.putExtra("dataX", dataX);
        intent.putExtra("dataY", dataY);
        activity.startActivityForResult(intent, 2);
    }

    @Override
    public void onContentClick(ChatMessage message) {
        // Type 201 needs a token before the article URL can be built, so the browser opens later,
        // from ArticleTokenCallback2.onSuccess. Type 101 opens channel info only when the message
        // carries a channel.
        if (message.getContentType() == 201) {
            final String articleId = message.getArticle().getId();
            TokenManager.getInstance().getToken(new ArticleTokenCallback2(this, articleId));
        } else if (message.getContentType() == 101) {
            ChannelBean channel = message.getChannel();
            if (channel != null) {
                ChannelInfoActivity.startChannelInfoActivity(activity, null, channel.getId());
            }
        }
    }

    @Override
    public void onFailClick(ChatMessage message) {
        // Only load state 5, the value DownloadCallback.onLoadFail writes, triggers a new download
        // attempt; every other state is ignored here.
        boolean isFileFail = message.getLoadState()
                == 5;
        if (isFileFail) {
            DownloadHelper.downloadFile(activity.chatId, activity.chatType, message);
        }
    }

    @Override
    public void onVoiceClick(ChatMessage message) {
        // The played flag is set and stored through RoomManager only on the first tap, so later
        // taps do not write again.
        if (!message.isVoicePlayed()) {
            message.setVoicePlayed(true);
            RoomManager.updateVoiceStatus(activity.chatId, message.getId(), activity.chatType);
        }

        // The id of whatever was playing is captured before onClick, so that row is redrawn along
        // with the tapped one.
        String oldId = null;
        if (activity.audioPlayer.getCurPlaying() != null) {
            oldId = activity.audioPlayer.getCurPlaying().getId();
        }

        // The speaker is requested only when neither wiredHeadsetOn nor proximityNear is set, the
        // same rule the sensor and receiver listeners apply.
        activity.audioPlayer.onClick(activity, message, !(activity.wiredHeadsetOn || activity.proximityNear));

        if (!TextUtils.isEmpty(oldId)) {
            activity.adapter.updateView(oldId, activity.layoutManager);
        }
        activity.adapter.updateView(message.getId(), activity.layoutManager);
    }

    @Override
    public void onShareClick(ChatMessage message) {
        if (message != null) {
            String url = message.getShareUrl();
            Intent intent = new Intent(activity, WebBrowserActivity.class);
            intent.putExtra("enter_from", WebBrowserActivity.FROM_SHARE_URL);
            intent.putExtra("extra_url", url);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onLocationClick(ChatMessage message) {
        if (message != null) {
            MyLatLonPoint point = message.getLocationPoint();
            Intent intent = new Intent(activity, ChoosePoiActivity.class);
            intent.putExtra("data", point);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onFileClick(ChatMessage message) {
        if (message != null) {
            int loadState = message.getLoadState();
            // The load state picks the action: 0 starts a download, 1 or 3 cancel it, 4 opens the
            // local file, and anything else does nothing. Start and cancel both set -1 at once, so
            // a second tap before DownloadCallback reports back falls to default and is ignored.
            switch (loadState) {
                case 0:
                    // 开始下载
                    DownloadHelper.downloadFile(activity.chatId, activity.chatType, message);
                    message.setLoadState(-1);
                    break;
                case 1:
                case 3:
                    // 取消下载
                    DownloadHelper.cancelFileDownload(activity.chatId, activity.chatType, message.getId());
                    message.setLoadState(-1);
                    break;
                case 4:
                    // 打开文件
                    String filePath = message.getLocalPath();
                    // The file opens only if its path maps to a MIME type and some installed
                    // activity accepts ACTION_VIEW for it; both failure paths show the same toast.
                    String type = DownloadConfig.getMimeType(filePath);
                    if (!TextUtils.isEmpty(type)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = Uri.fromFile(new File(message.getLocalPath()));
                        intent.setDataAndType(uri, type);
                        // MATCH_DEFAULT_ONLY pairs with the CATEGORY_DEFAULT added above, so the
                        // query lists the apps that startActivity could resolve.
                        List<ResolveInfo> resolveInfoList = activity.context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (resolveInfoList.size() > 0) {
                            activity.startActivity(intent);
                        } else {
                            activity.tos("找不到可以打开此文件的应用");
                        }
                    } else {
                        activity.tos("找不到可以打开此文件的应用");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
