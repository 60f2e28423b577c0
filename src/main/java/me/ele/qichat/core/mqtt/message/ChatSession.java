/*
 * Holds one conversation-list entry: its chat id, owner and chat type, display name and head
 * image, unread count, last message, timestamp and flags for kick, mute, push and visibility. Two
 * entries are the same session when chatId, owner and chatType all match, and hashCode is built
 * from those three fields, so sessions work as hash keys. clone gives the copy its own clone of
 * the last message, while other references such as channel stay shared. getDateString turns the
 * timestamp into a short list label using ChatMessage's local-day count.
 */
package me.ele.qichat.core.mqtt.message;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.ele.qichat.app.bean.ChannelBean;

public class ChatSession implements Cloneable{

	/**
	 * Values compared against groupType, which is kept as a string.
	 */
	public final static String GROUP_TYPE_COMMON = "0";
	public final static String GROUP_TYPE_BIG = "1";
	public final static String GROUP_TYPE_NOTICE = "2";

	private String chatId;
	private String groupType;
	private int chatType;

	private ChannelBean channel;
	private String displayName;
	private int newMessageCount;
	private String headImage;
	private long timeStamp;

	/**
	 * Set from outside through setContainAtMe; unlike ChatMessage.containAtMe it is not computed
	 * here.
	 */
	private boolean containAtMe;

	private ChatMessage lastMessage;

	private String owner;
	private String nickName;
	private String role;

	/**
	 * Defaults: kickFlag 0, not muted, push on, shown.
	 */
	private int kickFlag = 0;
	private boolean forbiden = false;
	private boolean receivePush = true;
	private int memberCount;
	private boolean show = true;

	/**
	 * Object.clone copies fields shallowly; lastMessage is then replaced by its own clone, so
	 * edits to one copy's last message don't reach the other. Returns null only if super.clone
	 * throws.
	 */
	@Override
	public Object clone() {
		ChatSession chatSession = null;
		try {
			chatSession = (ChatSession)super.clone();
			if(lastMessage != null){
				chatSession.setLastMessage((ChatMessage) lastMessage.clone());
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return chatSession;
	}

	public boolean containAtMe() {
		return containAtMe;
	}

	/**
	 * Returns false when this chatId or owner is null; otherwise chatId, owner and chatType must
	 * all match.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEquals = false;
		if (null != o && o instanceof ChatSession) {
			ChatSession session = (ChatSession) o;
			if (chatId != null && owner != null) {
				isEquals = chatId.equals(session.chatId)
						&& owner.equals(session.owner)
						&& chatType == session.chatType;
			}
		}
		return isEquals;
	}

	/**
	 * Combines the same three fields as equals, with null counted as 0, so equal sessions hash
	 * alike. Example: chatId hash h1, owner hash h2 and type 2 give 31 × (31 × h1 + h2) + 2.
	 */
	@Override
	public int hashCode() {
		int result = chatId != null ? chatId.hashCode() : 0;
		result = 31 * result + (owner != null ? owner.hashCode() : 0);
		result = 31 * result + chatType;
		return result;
	}

	public ChannelBean getChannel() {
		return channel;
	}

	public String getChatId() {
		return chatId;
	}

	public int getChatType() {
		return chatType;
	}

	/**
	 * A zero timestamp means no message yet and gives "". Day counts use local days as in
	 * ChatMessage. Only today shows a time; older dates show no time.
	 */
	public String getDateString() {
		String dateString = "";
		if(timeStamp == 0){
			return dateString;
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(getTimeStamp());

		Calendar today = Calendar.getInstance();

		int todayDays = ChatMessage.localDays(today);
		int messageDays = ChatMessage.localDays(c);

		// The year test runs first, so on 1 January a 31 December session shows its full date with
		// year rather than 昨天. Within the year, yesterday is just 昨天, two to six days back the
		// weekday name, and older dates month and day.
		if (today.get(Calendar.YEAR) != c.get(Calendar.YEAR)) {
			dateString = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA)
					.format(new Date(getTimeStamp()));
		} else {
			if (todayDays - messageDays == 0) {
				dateString = new SimpleDateFormat("HH:mm", Locale.CHINA)
						.format(new Date(getTimeStamp()));
			} else if (todayDays - messageDays == 1) {
				dateString = "昨天";
			} else if (todayDays - messageDays < 7) {
				switch (c.get(Calendar.DAY_OF_WEEK)) {
					case 1:
						dateString = "星期日";
						break;
					case 2:
						dateString = "星期一";
						break;
					case 3:
						dateString = "星期二";
						break;
					case 4:
						dateString = "星期三";
						break;
					case 5:
						dateString = "星期四";
						break;
					case 6:
						dateString = "星期五";
						break;
					case 7:
						dateString = "星期六";
						break;
				}
			} else {
				dateString = new SimpleDateFormat("M月d日", Locale.CHINA)
						.format(new Date(getTimeStamp()));
			}
		}

		return dateString;
	}

	public String getDisplayName() {
		return displayName == null ? "" : displayName;
	}

	public String getGroupType() {
		return groupType;
	}

	public String getHeadImage() {
		return headImage;
	}

	public int getKickFlag() {
		return kickFlag;
	}

	public ChatMessage getLastMessage() {
		return lastMessage;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public int getNewMessageCount() {
		return newMessageCount;
	}

	public String getNickName() {
		return nickName;
	}

	public String getOwner() {
		return owner;
	}

	public String getRole() {
		return role;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public boolean isForbiden() {
		return forbiden;
	}

	public boolean isReceivePush() {
		return receivePush;
	}

	public boolean isShow() {
		return show;
	}



	public void setChannel(ChannelBean channel) {
		this.channel = channel;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public void setContainAtMe(boolean containAtMe) {
		this.containAtMe = containAtMe;
	}

	/**
	 * Null is stored as "", and the getter maps null to "" as well, so callers never get null.
	 */
	public void setDisplayName(String displayName) {
		if(displayName == null){
			this.displayName = "";
		}else {
			this.displayName = displayName;
		}

	}

	public void setForbiden(boolean forbiden) {
		this.forbiden = forbiden;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public void setKickFlag(int kickFlag) {
		this.kickFlag = kickFlag;
	}

	public void setLastMessage(ChatMessage lastMessage) {
		this.lastMessage = lastMessage;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public void setNewMessageCount(int newMessageCount) {
		this.newMessageCount = newMessageCount;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setReceivePush(boolean receivePush) {
		this.receivePush = receivePush;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}


}
