/*
 * Posts a sign-in reminder notification when run, titled with the reminder's tag; tapping it opens
 * the intent that IntentInterceptActivity builds for sign-in. It takes its context from the host
 * thread and its notification defaults from ConfigStore, and the notification cancels itself when
 * tapped.
 */
package me.ele.qichat.signin.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import me.ele.qichat.R;
import me.ele.qichat.app.IntentInterceptActivity;
import me.ele.qichat.app.webbean.Remind;
import me.ele.qichat.core.util.ConfigStore;
import me.ele.qichat.push.PushManager2;

class SignInNotifyRunnable implements Runnable {

    final RemindThread host;
    final Remind remind;

    SignInNotifyRunnable(RemindThread host, Remind remind) {
        this.host = host;
        this.remind = remind;
    }

    @SuppressLint("NewApi")
    @Override
    public void run() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(host.context, PushManager2.CHANNEL).setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(remind.getTag()).setContentText("点击进入签到界面").setTicker(remind.getTag())
                .setDefaults(ConfigStore.getNewMsgNotifyDefaults(host.context)).setAutoCancel(true).setShowWhen(true);

        Intent resultIntent = new Intent();
        // The intent returned by createSignInIntent replaces the empty one, so whatever it returns
        // is what the notification launches.
        resultIntent = IntentInterceptActivity.createSignInIntent(host.context, resultIntent);
        // FLAG_UPDATE_CURRENT with request code 0 reuses a single PendingIntent and refreshes its
        // extras each time; from Android 12 a PendingIntent must say whether it is mutable.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(host.context, 0, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(resultPendingIntent);
        NotificationManager notificationManager = (NotificationManager) host.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is fixed, each reminder replaces one still shown from an earlier run
        // instead of stacking.
        notificationManager.notify(10086, builder.build());
    }

}
