/*
 * Handles Xiaomi push SDK callbacks. Only onReceiveRegisterResult acts beyond this receiver: on a
 * successful register it sends the registration id to PushManager2 with device type "1". The other
 * callbacks log and copy the message content, topic, alias or command arguments into instance
 * fields. When a message has both a topic and an alias, the topic wins and the alias is left
 * untouched.
 */
package me.ele.qichat.push.mipush;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.support.util.Logger;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.push.PushManager2;

public class MiPushReceiver extends PushMessageReceiver {

    private final String TAG = "DemoMessageReceiver";
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage)
    {
       Log.v(TAG, "onReceivePassThroughMessage is called. " + miPushMessage.toString());
       String log = context.getString(R.string.recv_passthrough_message, miPushMessage.getContent());
       // The alias is recorded only when the message carries no topic.
       if (!TextUtils.isEmpty(miPushMessage.getTopic()))
       {
          mTopic = miPushMessage.getTopic();
       }else if (!TextUtils.isEmpty(miPushMessage.getAlias()))
       {
          mAlias = miPushMessage.getAlias();
       }
       // If the message had neither a topic nor an alias, mAlias still holds the value from an
       // earlier callback on this instance, or null.
       Logger.v(TAG,"mAlias :" +mAlias);
       Message msg = Message.obtain();
       msg.obj = log;
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage)
    {
       Log.v(TAG, "onNotificationMessageClicked is called. " + miPushMessage.toString());
       String log = context.getString(R.string.click_notification_message, miPushMessage.getContent());
       if (!TextUtils.isEmpty(miPushMessage.getTopic()))
       {
          mTopic = miPushMessage.getTopic();
       }
       else
       {
          if (!TextUtils.isEmpty(miPushMessage.getAlias()))
          {
             mAlias = miPushMessage.getAlias();
          }
       }
       Message msg = Message.obtain();
       if (miPushMessage.isNotified())
       {
       }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage)
    {
       Log.v(TAG, "===" + miPushMessage.getTitle() + " --" + miPushMessage.getDescription());
       String log = context.getString(R.string.arrive_notification_message, miPushMessage.getContent());
       if (!TextUtils.isEmpty(miPushMessage.getTopic()))
       {
          mTopic = miPushMessage.getTopic();
       }
       else
       {
          if (!TextUtils.isEmpty(miPushMessage.getAlias()))
          {
             mAlias = miPushMessage.getAlias();
          }
       }
       Log.v(TAG,"mTopic :" +mTopic +" -- mAlias :" + mAlias);
       Message msg = Message.obtain();
       msg.obj = log;
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage)
    {
       String command = miPushCommandMessage.getCommand();
       List<String> arguments = miPushCommandMessage.getCommandArguments();
       // A null or short argument list yields null for the missing positions; for example,
       // "register" with the list [id] gives cmdArg1 = id and cmdArg2 = null.
       String cmdArg1 = ((arguments != null) && (arguments.size() > 0) ? arguments.get(0) : null);
       String cmdArg2 = ((arguments != null) && (arguments.size() > 1) ? arguments.get(1) : null);
       // Each branch writes state only when getResultCode() is 0, so a failed command leaves the
       // previous value in place.
       if ("register".equals(command))
       {
          if (miPushCommandMessage.getResultCode() == 0)
          {
             this.mRegId = cmdArg1;
          }
       }else
          if ("set-alias".equals(command))
          {
             if (miPushCommandMessage.getResultCode() == 0)
             {
                this.mAlias = cmdArg1;
             }
          }
          else
             if ("unset-alias".equals(command))
             {
                if (miPushCommandMessage.getResultCode() == 0)
                {
                   this.mAlias = cmdArg1;
                }
             }
             else
                if ("subscribe-topic".equals(command))
                {
                   if (miPushCommandMessage.getResultCode() == 0)
                   {
                      this.mTopic = cmdArg1;
                   }
                }
                else
                   if ("unsubscibe-topic".equals(command))
                   {
                      if (miPushCommandMessage.getResultCode() == 0)
                      {
                         this.mTopic = cmdArg1;
                      }
                   }
                   else
                      if ("accept-time".equals(command))
                      {
                         // This is the only command that uses both arguments; they are stored in
                         // mStartTime and mEndTime as given.
                         if (miPushCommandMessage.getResultCode() == 0)
                         {
                            this.mStartTime = cmdArg1;
                            this.mEndTime = cmdArg2;
                         }
                      }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage)
    {
       String command = miPushCommandMessage.getCommand();
       List<String> arguments = miPushCommandMessage.getCommandArguments();
       String cmdArg1 = ((arguments != null) && (arguments.size() > 0) ? arguments.get(0) : null);
       String cmdArg2 = ((arguments != null) && (arguments.size() > 1) ? arguments.get(1) : null);
       // The upload happens only for a successful register command; any other command or a nonzero
       // result code sends nothing.
       if ("register".equals(command))
       {
          if (miPushCommandMessage.getResultCode() == 0)
          {
             mRegId = cmdArg1;
             // HwReceiver passes "2" for its token, so this second argument differs by push
             // channel.
             PushManager2.sendUserDevInfo(mRegId, "1");
             Logger.v("ly","mRegId == :" +mRegId);

          }
       }
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message)
    {
       Log.v(TAG, "onReceiveMessage is called. " + message.toString());
       // The content replaces whatever the last message left in mMessage.
       mMessage = message.getContent();
       if (!TextUtils.isEmpty(message.getTopic()))
       {
          mTopic = message.getTopic();
       }
       else
       {
          if (!TextUtils.isEmpty(message.getAlias()))
          {
             mAlias = message.getAlias();
          }
       }
    }

}
