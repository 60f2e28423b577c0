/*
 * Reacts to clicks on chat list items on behalf of ChatActivityNew, reading and changing its
 * fields: chat id and type, the input box, the at-list, the selection set, the voice player, the
 * adapter and the layout manager. Each callback picks an action from the message's content type,
 * its load state or the chat type. It then starts another screen, runs a download, shows a dialog
 * or updates the input. Failed sends go to ResendDialogClickListener or
 * ResendConfirmClickListener, and articles go to ArticleTokenCallback after a token request.
 */
package me.ele.qichat.core.mqtt.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.List;

import com.support.util.Logger;

import me.ele.qichat.app.bean.AtListBean;
import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.app.bean.MyLatLonPoint;
import me.ele.qichat.app.pager.ImagePagerActivity;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.downloadfile.DownloadConfig;
import me.ele.qichat.downloadfile.DownloadHelper;
import me.ele.qichat.ui.browser.WebBrowserActivity;
import me.ele.qichat.ui.channel.ChannelInfoActivity;
import me.ele.qichat.ui.chat.ChoosePoiActivity;
import me.ele.qichat.ui.contacts.ContactInfoActivity;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;
import me.ele.qichat.utils.SoftInputUtils;

/**
 * Holds no state of its own; everything lives in activity, which the helper listeners reach
 * through this field as owner.activity.
 */
class ChatItemClickHandler implements ChatItemClickListener {

    final ChatActivityNew activity;

    ChatItemClickHandler(ChatActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onContentClick(ChatMessage chatMessage) {
        // A message with content type 201 carries an article: its id goes into a token request,
        // and ArticleTokenCallback opens the page when the token arrives. Type 101 opens the info
        // screen of the attached channel, but only if a channel is present; other types are
        // ignored.
        if (chatMessage.getContentType() == 201) {
            String id = chatMessage.getArticle().getId();
            TokenManager.getInstance().getToken(new ArticleTokenCallback(this, id));
        } else if (chatMessage.getContentType() == 101) {
            ChannelBean channel = chatMessage.getChannel();
            if (channel != null) {
                ChannelInfoActivity.startChannelInfoActivity(activity, null, channel.getId());
            }
        }
    }

    @Override
    public void onFailClick(ChatMessage chatMessage) {
        // load state 5: file transfer failed; message status 2: sending failed
        boolean isFileFail = chatMessage.getLoadState() == 5;
        // Only an outgoing message can count as a failed send; a received message with status 2
        // does not.
        boolean isSendFail = chatMessage.isSend() && chatMessage.getMessageStatus() == 2;
        Log.d("test", "onFailClick isFileFail " + isFileFail + " isSendFail " + isSendFail);
        // When both failed, a list dialog offers resend (item 0) or download again (item 1), and
        // ResendDialogClickListener handles the choice.
        if (isFileFail && isSendFail) {
            String[] items = new String[]{"重发消息", "重新下载文件"};
            new AlertDialog.Builder(activity).setItems(items, new ResendDialogClickListener(this, chatMessage)).show();
        } else if (isFileFail) {
            DownloadHelper.downloadFile(activity.chatId, activity.chatType, chatMessage);
        } else if (isSendFail) {
            Log.d("test", "onFailClick isFileFail 重发");
            // A send failure on its own asks for confirmation first; ResendConfirmClickListener
            // does the actual resend.
            MeetingMessageDialog dialog = new MeetingMessageDialog(activity, "重发", "确认要重发吗", true);
            dialog.setClickOkListener(new ResendConfirmClickListener(this, dialog, chatMessage));
            dialog.show();
        }
    }

    @Override
    public void onFileClick(ChatMessage chatMessage) {
        if (chatMessage == null) {
            return;
        }
        Logger.v("msg", "file scrollState=" + chatMessage.getLoadState());
        // Load states not listed below, such as 5 or -1, fall through with no action.
        switch (chatMessage.getLoadState()) {
            // download pending or running: cancel it
            case 3:
            case 1:
                DownloadHelper.cancelFileDownload(activity.chatId, activity.chatType, chatMessage.getId());
                // After a cancel or a start the message is set to load state -1, so another tap
                // before the state changes again matches no case.
                chatMessage.setLoadState(-1);
                break;
            // not downloaded yet: start the download
            case 0:
                DownloadHelper.downloadFile(activity.chatId, activity.chatType, chatMessage);
                chatMessage.setLoadState(-1);
                break;
            // downloaded: open it with a matching app
            case 4:
                String mimetype = DownloadConfig.getMimeType(chatMessage.getLocalPath());
                Logger.v("msg", "mimetype=" + mimetype);
                // If no mime type can be found, or no installed app can view the file, the user
                // only gets a toast.
                if (!TextUtils.isEmpty(mimetype)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(new File(chatMessage.getLocalPath())), mimetype);
                    // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, as
                    // the intent above requires, so an intent nobody handles is never started.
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
        }
    }

    @Override
    public void onHeadClick(ChatMessage chatMessage) {
        // The chat type picks the target: 3 opens SysChatDetailActivity, 4 opens the channel info
        // for chatId, and 0 or 1 opens the sender's contact page. Both result launches use request
        // code 6; other types do nothing.
        if (activity.chatType == 3) {
            SysChatDetailActivity.startActivityForResult(activity, activity.chatId, activity.chatName, 6);
        } else if (activity.chatType == 4) {
            ChannelInfoActivity.startChannelInfoActivity(activity, null, activity.chatId);
        } else if (activity.chatType == 1 || activity.chatType == 0) {
            Intent intent = new Intent(activity.context, ContactInfoActivity.class);
            intent.putExtra("userid", chatMessage.getFrom());
            activity.startActivityForResult(intent, 6);
        }
    }

    @Override
    public void onHeadLongClick(ChatMessage chatMessage, String nickName) {
        // Chat types 3 and 4 get no mention inserted.
        if (activity.chatType != 3 && activity.chatType != 4) {
            String name = "@" + chatMessage.getFromName();
            if (!TextUtils.isEmpty(nickName)) {
                name += "-" + nickName;
            }
            name += " ";
            AtListBean atListBean = new AtListBean();
            // The text goes in at the cursor and its span is recorded in atList. With fromName
            // abc, nickname x and the cursor at 4, the text "@abc-x " covers indices 4 to 11.
            int index = activity.messageEdit.getSelectionStart();
            Editable editable = activity.messageEdit.getText();
            editable.insert(index, name);
            atListBean.setStartIndex(index);
            atListBean.setEndindex(index + name.length());
            atListBean.setPsnName(chatMessage.getFromName());
            atListBean.setUserName(chatMessage.getFrom());
            atListBean.setAtString(name);
            activity.atList.add(atListBean);
            SoftInputUtils.openSoftInput(activity, activity.messageEdit);
        }
    }

    @Override
    public void onImageClick(ChatMessage chatMessage, int x, int y) {
        // The bottom lock is set only when the last message is fully visible: with 30 messages it
        // is true if the last fully visible position is 29, and false if it is 27.
        int lastVisiblePosition = activity.layoutManager.findLastCompletelyVisibleItemPosition();
        int listSize = activity.messages.size();
        activity.layoutManager.setBottomLock(lastVisiblePosition == listSize - 1);
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        intent.putExtra("chatId", activity.chatId);
        intent.putExtra("chatType", activity.chatType);
        intent.putExtra("messageId", chatMessage.getId());
        // dataX and dataY carry the center of the tapped view as computed by ContentClickListener;
        // the launch uses request code 5.
        intent.putExtra("dataX", x);
        intent.putExtra("dataY", y);
        activity.startActivityForResult(intent, 5);
    }

    @Override
    public void onLocationClick(ChatMessage locationMsg) {
        if (locationMsg != null) {
            MyLatLonPoint myLatLonPoint = locationMsg.getLocationPoint();
            Intent intent = new Intent(activity, ChoosePoiActivity.class);
            intent.putExtra("data", myLatLonPoint);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onSelecetClick(ChatMessage chatMessage, boolean isChecked) {
        // Adds the message to or removes it from the activity's selectedMessages as its check
        // state changes.
        if (isChecked) {
            activity.selectedMessages.add(chatMessage);
        } else {
            activity.selectedMessages.remove(chatMessage);
        }
    }

    @Override
    public void onShareClick(ChatMessage msg) {
        if (msg == null) {
            return;
        }
        String url = msg.getShareUrl();
        Intent intent = new Intent(activity, WebBrowserActivity.class);
        intent.putExtra("enter_from", WebBrowserActivity.FROM_SHARE_URL);
        intent.putExtra("extra_url", url);
        activity.startActivity(intent);
    }

    @Override
    public void onVoiceClick(ChatMessage item) {
        // The first play marks the voice message as played, both in memory and through
        // RoomManager; later plays skip this.
        if (!item.isVoicePlayed()) {
            item.setVoicePlayed(true);
            RoomManager.updateVoiceStatus(activity.chatId, item.getId(), activity.chatType);
        }
        // The id playing before this click is read first, because voicePlayer.onClick may change
        // the current item; afterwards both the old row and the new row are redrawn so each shows
        // its new state.
        String lastId = null;
        if (activity.voicePlayer.getCurPlaying() != null) {
            lastId = activity.voicePlayer.getCurPlaying().getId();
        }
        // The last argument is true only when no headset is plugged and proximityNear is not set.
        activity.voicePlayer.onClick(activity, item, !activity.headsetPlugged && !activity.proximityNear);
        if (!TextUtils.isEmpty(lastId)) {
            activity.adapter.updateView(lastId, activity.layoutManager);
        }
        activity.adapter.updateView(item.getId(), activity.layoutManager);
    }
}
