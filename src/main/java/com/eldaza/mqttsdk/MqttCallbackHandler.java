/*
 * Receives Paho MQTT callbacks and turns each incoming topic and JSON payload into a
 * MyMQTTMessage. It then hands that message to a background handler thread, where subclasses
 * receive it through handerMessage. The topic holds a 13-digit timestamp, a one-character type and
 * slash-separated ids. messageArrived splits these, picks one of four JSON readers by type, then
 * sets time, date and retain flag before posting. When the connection is lost it sets
 * MQTTUtil.STATUS_CONN to -1 and, if a cause is given, asks MQTTUtil to reconnect, passing the
 * outcome to empty protected hooks that subclasses override.
 */
package com.eldaza.mqttsdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttCallbackHandler implements MqttCallback {

    protected Context context;

    private final Handler handler;

    /**
     * Formats the topic's millisecond timestamp into the message's date string, and is shared by
     * every messageArrived call.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public MqttCallbackHandler(Context context) {
        this.context = context;
        // Each handler instance starts its own looper thread, so parsed messages are delivered on
        // a thread other than the one calling messageArrived.
        HandlerThread thread = new HandlerThread("MQTTbackHandler");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only messages posted by messageArrived (what 16, obj a MyMQTTMessage) arrive
                // here, and the cast relies on that.
                handerMessage((MyMQTTMessage) msg.obj);
            }
        };
    }

    /**
     * 处理消息
     */
    protected void handerMessage(MyMQTTMessage msg) {

    }

    @Override
    public void connectionLost(Throwable cause) {
        // A non-null cause triggers an automatic reconnect, while a null cause reports failure at
        // once without retrying.
        if (cause != null) {
            MQTTUtil.STATUS_CONN = -1;
            Log.i("czb", "connect lost start reco" + cause.toString());
            MQTTUtil.getInstance().reconnect(new MQTTUtil.MQTTConnectListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    reconnectSuccess();
                }

                @Override
                public void onFailure(Exception e) {
                    reconnectFail();
                }

                @Override
                public void tokenExpire() {
                    onTokenExpire();
                }

                @Override
                public void onConflict() {
                    conflict();
                }
            });
        } else {
            MQTTUtil.STATUS_CONN = -1;
            Log.i("czb", "disconnect");
            reconnectFail();
        }
    }

    /**
     * Empty hooks that subclasses override to react to reconnect outcomes; reconnectFail also runs
     * directly when connectionLost gets a null cause.
     */
    protected void reconnectSuccess() {

    }

    protected void reconnectFail() {

    }

    protected void onTokenExpire() {

    }

    protected void onConflict() {

    }

    protected void conflict() {

    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {

    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws JSONException {
        Log.i("czb", "reciver msg==" + message.toString());
        Log.i("czb", "topic==" + topic);
        MyMQTTMessage msg = new MyMQTTMessage();
        msg.setTopic(topic);
        // The raw payload is stored before any check, but nothing is posted if a later check
        // returns early.
        msg.setPayLoad(new String(message.getPayload()));
        // Topics shorter than 14 characters cannot hold the 13-digit timestamp plus the type
        // character, so they are dropped.
        if (topic == null || topic.length() < 14) {
            return;
        }
        long timestamp;
        try {
            // Example: topic 12345678901230a/b gives timestamp 1234567890123, type 0 and info a/b;
            // a non-numeric prefix drops the message.
            timestamp = Long.valueOf(topic.subSequence(0, 13).toString());
        } catch (NumberFormatException e) {
            return;
        }
        String type = topic.substring(13, 14);
        String info = topic.subSequence(14, topic.length()).toString();
        // A payload that is not JSON is dropped here, before the switch.
        JSONObject object;
        try {
            object = new JSONObject(new String(message.getPayload()));
        } catch (JSONException e) {
            return;
        }
        // Info with no slash becomes a one-element array; split drops trailing empty parts, so
        // info "/" yields an empty array.
        String[] infoArray;
        if (info.contains("/")) {
            infoArray = info.split("/");
        } else {
            infoArray = new String[]{info};
        }
        Log.i("czb", "type ==" + type);
        switch (type) {
            case "0":
                // Single chat needs two ids, the first being the chat id and the second the
                // sender; handlerMsgJson later replaces To with the local user.
                if (infoArray.length < 2) {
                    return;
                }
                msg.setChatType(MyMQTTMessage.SINGLE_CHAT);
                msg.setChatId(infoArray[0]);
                msg.setFrom(infoArray[1]);
                msg.setTo(infoArray[0]);
                handlerMsgJson(object, msg);
                break;
            case "1":
                if (infoArray.length < 2) {
                    return;
                }
                msg.setChatType(MyMQTTMessage.GROUP_CHAT);
                // A third id segment marks the group message as mentioning someone, which is
                // stored as atList "1".
                if (infoArray.length > 2) {
                    msg.setAtList("1");
                }
                msg.setChatId(infoArray[0]);
                msg.setFrom(infoArray[1]);
                msg.setTo(infoArray[0]);
                handlerMsgJson(object, msg);
                break;
            case "2":
                msg.setChatType(MyMQTTMessage.GROUP_CHAT);//设置为群聊消息类型，区别于系统通知类型
                handlerNotiJson(object, msg);
                break;
            case "3":
                // Virtual-group messages use the whole info string, slashes included, as both
                // sender and chat id; handlerSysChatJson replaces To.
                if (infoArray.length < 1) {
                    return;
                }
                msg.setTo(infoArray[0]);
                msg.setChatType(MyMQTTMessage.SYS_CHAT);
                msg.setFrom(info);//info为虚拟群id
                msg.setChatId(info);
                handlerSysChatJson(object, msg);
                break;
            case "4":
                if (infoArray.length < 2) {
                    return;
                }
                msg.setChatType(MyMQTTMessage.SYS_CHANNL);
                // For sys_ast the first id is the sender, and To is left for handlerChannelMsgJson
                // to derive from astid.
                if (infoArray[1].equals("sys_ast")) {
                    msg.setFrom(infoArray[0]);
                } else {
                    msg.setFrom(infoArray[1]);
                    msg.setTo(infoArray[0]);
                }
                msg.setChatId(infoArray[0]);
                handlerChannelMsgJson(object, msg);
                break;
            default:
                return;
        }
        msg.setTimeStamp(timestamp);
        msg.setDate(sdf.format(timestamp));
        msg.setRetain(message.isRetained());
        Log.i("czb", "msg==" + msg.toString());
        // Only messages that passed every check reach this point; they are posted with what code
        // 16 to the background thread.
        handler.sendMessage(handler.obtainMessage(16, msg));
    }

    /**
     * 解析单聊/群聊Json消息
     */
    private void handlerMsgJson(JSONObject json, MyMQTTMessage msg) {
        // The chat is addressed to the local user, using userId if set and otherwise userName,
        // which replaces the id taken from the topic.
        if (!TextUtils.isEmpty(MQTTConfig.userId)) {
            msg.setTo(MQTTConfig.userId);
        } else {
            msg.setTo(MQTTConfig.userName);
        }
        // optString and optInt return an empty string and 0 for missing keys, so absent fields
        // never throw.
        msg.setFromName(json.optString("un"));
        msg.setId(json.optString("mi"));
        msg.setContent(json.optString("msg"));
        msg.setContentType(json.optInt("ct"));
        // Duration is read only for voice (1) and movie (8) content.
        if (msg.getContentType() == MyMQTTMessage.VOICE || msg.getContentType() == MyMQTTMessage.MOVIE) {
            msg.setDuration(json.optString("dt"));
        }
    }

    /**
     * 解析系统通知类型json消息
     */
    private void handlerNotiJson(JSONObject json, MyMQTTMessage msg) {
        int type = json.optInt("ct");
        msg.setId(json.optString("mi"));
        msg.setFrom(json.optString("si"));
        msg.setChatId(json.optString("gi"));
        msg.setChatName(json.optString("mn"));
        msg.setFromName(json.optString("sn"));
        // Missing gt gives -1, the same as the field's default.
        msg.setGroupType(json.optInt("gt", -1));
        // Types 11, 12 and 15 take both To id and To name from "ary", and type 11 also stores "su"
        // as the gag flag; other types use ri and rn.
        if (type == 11 || type == 12 || type == 15) {
            if (type == 11) {
                msg.setIsGag(json.optString("su"));
            }
            msg.setTo(json.optString("ary"));
            msg.setToName(json.optString("ary"));
        } else {
            msg.setTo(json.optString("ri"));
            msg.setToName(json.optString("rn"));
        }
        msg.setContentType(type);
        msg.setContent(json.optString("msg"));
    }

    /**
     * 解析虚拟群聊json消息
     */
    private void handlerSysChatJson(JSONObject json, MyMQTTMessage msg) {
        Log.i("czb", "to1==" + msg.getTo());
        // Unlike handlerMsgJson, the fallback calls MQTTConfig.getUserId with the context instead
        // of using userName.
        if (!TextUtils.isEmpty(MQTTConfig.userId)) {
            msg.setTo(MQTTConfig.userId);
        } else {
            msg.setTo(MQTTConfig.getUserId(context));
        }
        Log.i("czb", "to2==" + msg.getTo());
        msg.setFromName(json.optString("mn"));
        msg.setImgUrl(json.optString("img"));
        msg.setId(json.optString("mi"));
        msg.setContent(json.optString("msg"));
        msg.setContentType(json.optInt("ct"));
        if (msg.getContentType() == MyMQTTMessage.VOICE || msg.getContentType() == MyMQTTMessage.MOVIE) {
            msg.setDuration(json.optString("dt"));
        }
    }

    /**
     * 解析订阅号类型消息
     */
    private void handlerChannelMsgJson(JSONObject json, MyMQTTMessage msg) {
        String astid = json.optString("astid");
        // When the topic sender equals astid, the message is addressed to the local user;
        // otherwise it is addressed to astid.
        if (msg.getFrom().equals(astid)) {
            if (!TextUtils.isEmpty(MQTTConfig.userId)) {
                msg.setTo(MQTTConfig.userId);
            } else {
                msg.setTo(MQTTConfig.userName);
            }
        } else {
            msg.setTo(astid);
        }
        // The chat id falls back to astid only when the topic's first id segment was empty.
        if(TextUtils.isEmpty(msg.getChatId())){
            msg.setChatId(astid);
        }
        msg.setFromName(json.optString("un"));
        msg.setId(json.optString("mi"));
        msg.setContent(json.optString("msg"));
        msg.setImgUrl(json.optString("img"));
        msg.setContentType(json.optInt("ct"));
        if (msg.getContentType() == MyMQTTMessage.VOICE || msg.getContentType() == MyMQTTMessage.MOVIE) {
            msg.setDuration(json.optString("dt"));
        }
    }

    private void handlerConflictJson(JSONObject json) {
        int type = json.optInt("ct");
        // Content type 21 disconnects through MQTTUtil with a listener that ignores every outcome.
        if (type == 21) {
            MQTTUtil.disConnect(new MQTTUtil.MQTTConnectListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {

                }

                @Override
                public void onFailure(Exception e) {

                }

                @Override
                public void tokenExpire() {

                }

                @Override
                public void onConflict() {

                }
            });
        }
    }
}
