/*
 * Picks the device's push route, registers or clears its token with the server, and turns incoming
 * chat messages into system notifications. At start initPushChannel uses a vendor push service
 * when all brand strings match that vendor, else reports brand -1 and unregisters both vendor
 * services. parseMessage builds a preview line per content type, drops a repeat of the last
 * message id, sets the static intent, chatName and notificationTag, then calls notificationMsg,
 * which reads them. All this state is static, so each call overwrites what the previous one left.
 */
package me.ele.qichat.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.eldaza.mqttsdk.MQTTConfig;
import com.eldaza.mqttsdk.MyMQTTMessage;
import com.support.util.FileUtils;
import com.support.util.Logger;

import java.io.File;

import me.ele.qichat.R;
import me.ele.qichat.app.App;
import me.ele.qichat.app.IntentInterceptActivity;
import me.ele.qichat.app.bean.ArticleBean;
import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.api.ApiClient;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.util.ConfigStore;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.push.hwpush.HwPushService;
import me.ele.qichat.push.mipush.MiPushServices;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager2 {
    /**
     * Brand codes for the two vendor routes; initPushChannel itself sends -1 when neither vendor
     * matches.
     */
    public static final String HUAWEI = "2";
    public static final String XIAOMI = "1";
    /* The channel of the app's other notifications (chat ones: chatChannel): from Android 8 a notification without one is dropped. */
    public static final String CHANNEL = "qichat";
    /**
     * Global switch read by parseMessage; false suppresses every chat notification.
     */
    public static boolean isNotification = true;
    private static NotificationCompat.Builder builder;
    private static String chatName;
    /**
     * Set by parseMessage just before it calls notificationMsg, which builds the tap action from
     * it; a direct call to notificationMsg uses whatever the last message left here.
     */
    private static Intent intent;
    /**
     * Id of the last notified message; a repeat with the same id is ignored unless its type is 10.
     */
    private static String messageId;
    /**
     * Tag of chat notifications, replaced by each message's chat id, so every chat has its own
     * slot under the fixed id 100.
     */
    private static String notificationTag = "NOTIFICATION_TAG";
    private static NotificationManagerCompat notificationManager;
    /**
     * Request code for each chat PendingIntent, raised on every call so notifications get separate
     * PendingIntents instead of overwriting each other's extras.
     */
    private static int notificationId = 1;
    private static PendingIntent pendingIntent;
    private static NotificationCompat.BigTextStyle style;

    /**
     * All three of brand, fingerprint and manufacturer must contain brandName. The values are lower-cased
     * but brandName is not, so it must be lowercase.
     */
    static boolean matchesBrand(String brandName) {
        String brand = Build.BRAND;
        String fingerprint = Build.FINGERPRINT;
        String manufacturer = Build.MANUFACTURER;
        Logger.v("PushService", "brand :" + brand + " \n" + "manufacturer :" + manufacturer);
        // A device whose brand string lacks the name fails even when its manufacturer and
        // fingerprint have it, since all three must match.
        return brand.toLowerCase().contains(brandName) && fingerprint.toLowerCase().contains(brandName) && manufacturer.toLowerCase().contains(brandName);
    }

    /** Creates the app's channel where Android asks for one (8 and later); the app does so at its start. */
    public static void createChannel(Context context) {
        // Below API 26 channels do not exist and builders ignore the channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * The chat channel that sounds and vibrates as the defaults say (1 = sound, 2 = vibrate): from
     * Android 8 the channel, not the notification's defaults, decides both.
     */
    private static String chatChannel(Context context, int defaults) {
        // One channel per settings mix, because Android fixes a channel's sound and vibration once
        // created; defaults 3 gives qichat_3 with both, 0 gives qichat_0, silent. Creating an
        // existing id again does not change those settings.
        String id = CHANNEL + "_" + defaults;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(id, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            // The sound is removed only when bit 1 is off; otherwise the channel keeps the default
            // sound.
            if ((defaults & 1) == 0) {
                channel.setSound(null, null);
            }
            channel.enableVibration((defaults & 2) != 0);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return id;
    }

    public static void clearAllNotification(Context context) {
        notificationManager = NotificationManagerCompat.from(context);
        notificationManager.cancelAll();
    }

    public static void clearDeviceInfo() {
        try {
            String token = TokenManager.getInstance().getLocaToken();
            // A null or empty stored token sends no request.
            if (token != null && !"".equals(token)) {
                JSONObject json = new JSONObject();
                json.put("token", token);
                ApiClient.postWhitFullUrl(ServerUrls.POST_CLEAR_USER_DEV(), json.toString(), "application/json", new ClearDeviceCallback());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void clearNotificationByTag(Context context, String id) {
        notificationManager = NotificationManagerCompat.from(context);
        // Cancels the chat notification with this tag under the fixed id 100 used for chat
        // notifications, then asks both vendor services to clear theirs, whichever one is active.
        notificationManager.cancel(id, 100);
        HwPushService.clearNotification(context);
        MiPushServices.clearNotification(context);
    }

    public static void initPushChannel(Context context) {
        Logger.v("ly", "-------initPushChannel------");
        if (matchesBrand("xiaomi")) {
            Logger.v("ly", "init xiaomi push");
            MiPushServices.initMiPush(context);
        } else if (matchesBrand("huawei")) {
            HwPushService.initPush(context);
            Logger.v("ly", "init huawei push");
        } else {
            // On other devices the server is told brand -1 and both vendor services are
            // unregistered, so neither vendor route stays registered.
            sendUserDevInfo(MQTTConfig.getDeviceId(context), "-1");
            MiPushServices.unregisterPush(context);
            HwPushService.unregisterPush(context);
        }
    }

    /**
     * Shows or updates a progress notification under the caller's id; total 200 with progress 50
     * draws a quarter-filled bar.
     */
    public static void notificationMsg(Context context, String title, int id, int total, int progress, String filePath) {
        notificationManager = NotificationManagerCompat.from(context);
        builder = new NotificationCompat.Builder(context, CHANNEL);
        style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(title);
        builder.setContentTitle(title).setSmallIcon(R.drawable.ic_logo).setAutoCancel(true).setStyle(style);
        // Progress notifications make no sound and do not vibrate.
        builder.setDefaults(0);
        // progress at or past total means finished; with total 0 the first call already reports
        // completion.
        if (progress >= total) {
            builder.setContentText("下载完成");
            // When done, tapping opens the file at filePath.
            builder.setContentIntent(PendingIntent.getActivity(context, 1000, FileUtils.getOpenIntent(context, new File(filePath)), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else {
            builder.setProgress(total, progress, false);
        }
        // Uses the current static tag, that is the last chat id set by parseMessage or its initial
        // value.
        notificationManager.notify(notificationTag, id, builder.build());
    }

    public static void notificationMsg(Context context, String title, String text) {
        // Cueing is on here, so sound and vibration follow the user's settings.
        notificationMsg(context, title, text, true);
    }

    public static void notificationMsg(Context context, String title, String text, boolean isCue) {
        notificationManager = NotificationManagerCompat.from(context);
        builder = new NotificationCompat.Builder(context, CHANNEL);
        // Uses the static intent set by parseMessage just before this call.
        pendingIntent = PendingIntent.getActivity(context, notificationId++, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        style = new NotificationCompat.BigTextStyle();
        style.bigText(text);
        style.setBigContentTitle(title);
        builder.setContentTitle(title).setContentText(text).setSmallIcon(R.drawable.ic_logo).setContentIntent(pendingIntent).setAutoCancel(true).setTicker(text).setDefaults(3).setStyle(style);
        // 1 = sound, 2 = vibrate
        int defaults = 0;
        // A call without cue gets defaults 0 and the silent channel; with sound on and vibration
        // off the value is 1 and the channel is qichat_1.
        if (isCue) {
            if (ConfigStore.isNewMsgIsSound(context)) {
                defaults = 1;
            }
            if (ConfigStore.isNewMsgIsShake(context)) {
                defaults |= 2;
            }
        }
        builder.setDefaults(defaults).setChannelId(chatChannel(context, defaults));
        // The fixed id 100 with the chat id as tag makes a new message replace the previous one of
        // the same chat, while different chats stack.
        notificationManager.notify(notificationTag, 100, builder.build());
    }

    public static void parseMessage(MyMQTTMessage msg) {
        // Skipped when notifications are switched off, the message is null, or the app context is
        // not yet set.
        if (isNotification && msg != null) {
            Context context = App.context;
            if (context != null) {
                int msgType = msg.getContentType();
                ChatMessage chatMessage = new ChatMessage(msg);
                String title;
                // Each content type maps to a preview line; only type 0 shows the message text
                // itself, and any unlisted type, such as 3 or 9, falls to the default.
                switch (msgType) {
                    case 0:
                        title = chatMessage.getTextContent();
                        break;
                    case 1:
                        title = "[语音]";
                        break;
                    case 2:
                        title = "[图]";
                        break;
                    case 4:
                        title = "[文件]";
                        break;
                    case 5:
                        title = "[位置]";
                        break;
                    case 6:
                        title = "[链接]";
                        break;
                    case 7:
                        title = "[动画表情]";
                        break;
                    case 8:
                        title = "[小视频]";
                        break;
                    case 10:
                        // Type 10 names the sender in its own line; it is also the only type that
                        // skips the repeat check and the sender prefix below, and it is posted
                        // without sound or vibration.
                        title = msg.getFromName() + " 撤回了一条消息";
                        break;
                    case 101:
                        ChannelBean bean = chatMessage.getChannel();
                        StringBuilder builder = new StringBuilder();
                        // With no channel data the preview line is empty.
                        if (bean != null) {
                            if (chatMessage.isSend()) {
                                builder.append("你推荐了").append(bean.getName()).append("公众号名片");
                            } else {
                                builder.append(chatMessage.getFromName()).append("向你推荐了").append(bean.getName()).append("公众号名片");
                            }
                        }
                        title = builder.toString();
                        break;
                    case 201:
                        ArticleBean article = chatMessage.getArticle();
                        // Article shares use the article title when present, else a label chosen
                        // by whether the chat type is 4.
                        if (article != null && !TextUtils.isEmpty(article.getTitle())) {
                            title = article.getTitle();
                            break;
                        } else if (chatMessage.getChatType() != 4) {
                            title = "[文章分享]";
                            break;
                        } else {
                            title = "[文章]";
                            break;
                        }
                    default:
                        title = "[表情]";
                        break;
                }
                // A message with id m1 arriving twice notifies once; a second type 10 message with
                // the same id still notifies.
                if (messageId == null || !messageId.equals(msg.getId()) || msgType == 10) {
                    // Chat type 3 previews are read as HTML and reduced to plain text.
                    if (msg.getChatType() == 3) {
                        title = Html.fromHtml(title).toString();
                    }
                    notificationTag = msg.getChatId();
                    messageId = msg.getId();
                    Logger.v("ly", "NOTIFICATION_TAG >> " + notificationTag);
                    int chatType = msg.getChatType();
                    // For chat type 1 the notification title is the chat's name and the line
                    // becomes the sender name, a colon, then the preview; for types 0, 3 and 4 the
                    // sender's name is the title and is also stored as the message's chat name,
                    // which the intent carries. Other types keep the chatName of the previous
                    // message.
                    if (msg.getChatType() == 1) {
                        chatName = msg.getChatName();
                        if (msgType != 10) {
                            title = msg.getFromName() + ":" + title;
                        }
                    } else if (chatType == 0 || chatType == 3 || chatType == 4) {
                        chatName = msg.getFromName();
                        msg.setChatName(msg.getFromName());
                    }
                    Log.v("msg", "appRunning=" + AppConstants.appRunning);
                    // The intent carries chat id, name and type, and createChatIntent wraps it;
                    // notificationMsg reads the result from the static field.
                    intent = new Intent(context, IntentInterceptActivity.class);
                    intent.putExtra("chatId", notificationTag);
                    intent.putExtra("chatCNName", msg.getChatName());
                    intent.putExtra("chatType", msg.getChatType());
                    intent = IntentInterceptActivity.createChatIntent(context, intent);
                    boolean isCue = true;
                    if (msgType == 10) {
                        isCue = false;
                    }
                    notificationMsg(context, chatName, title, isCue);
                }
            }
        }
    }

    public static void sendUserDevInfo(String deviceId, String brand) {
        // Runs through the token callback, so the device id and brand are posted only after a
        // non-empty token arrives.
        TokenManager.getInstance().getToken(new DeviceTokenCallback(brand, deviceId));
    }

    public static void unregisterPush(Context context) {
        // The server record is cleared first and for every device, even one on neither vendor
        // route.
        clearDeviceInfo();
        if (matchesBrand("xiaomi")) {
            Log.v("ly", "unregister xiaomi push");
            MiPushServices.unregisterPush(context);
        } else if (matchesBrand("huawei")) {
            Log.v("ly", "unregister huawei push");
            HwPushService.unregisterPush(context);
        }
    }
}
