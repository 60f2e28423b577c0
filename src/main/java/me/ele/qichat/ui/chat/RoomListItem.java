/*
 * Pairs a chat session with the pinyin and head letter of its display name; RoomLoaderThread
 * builds these.
 */
package me.ele.qichat.ui.chat;

import me.ele.qichat.core.mqtt.message.ChatSession;

public class RoomListItem {
    public ChatSession roomInfo;
    public String pinyinName;
    public String firstPinyin;
}
