/*
 * Wraps an MQTT chat message and keeps data for each message kind as JSON in its content string.
 * The copy constructor takes the base fields from a received MyMQTTMessage. Readers such as
 * getArticle, getShareTitle, getLocationPoint and parseFileContent parse that JSON on demand, and
 * most cache the result in fields. setArticle, setShareContent, locationData2Content and
 * setFileContent write fields back into content, replacing it. Group events use the recipient
 * field as a JSON member list, which getMembers parses once and getSysMsg and isExitRoomMsg turn
 * into display text. Timestamps become chat labels by comparing local day numbers.
 */
package me.ele.qichat.core.mqtt.message;

import android.text.Html;
import android.text.TextUtils;

import com.eldaza.mqttsdk.MyMQTTMessage;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.ArticleBean;
import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.app.bean.MyLatLonPoint;
import me.ele.qichat.core.mqtt.ui.VideoMessageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage extends MyMQTTMessage implements Cloneable,
		Comparable<ChatMessage> {

	/**
	 * Values of messageStatus; a new message starts at STATUS_SUCCESS, not STATUS_SENDING.
	 */
	public final static int STATUS_SENDING = 0;
	public final static int STATUS_SUCCESS = 1;
	public final static int STATUS_FAIL = 2;

	public final static int CHANNEL = 101;
	public final static int ARTICLE = 201;

	public final static int VIDEO = 8;
	public final static int GIF = 7;
	public final static int SHARE = 6;
	public final static int LOCATION = 5;
	public final static int FILE = 4;
	public final static int REVOKE = 10;

	/**
	 *  本地图片的缩略图地址
	 */
	private String localThumbPath;
	private String fileUrl;
	private String fileName;
	private String fileSize;
	private String localPath;
	private VideoMessageInfo videoData;

	private int imageType;
	// 0.发送中 1.发送成功 2.发送失败
	private int messageStatus = STATUS_SUCCESS;

	private MyLatLonPoint locationPoint;
	private String locationImgHash;
	private String locationImgFile;

	private boolean push = true;

	private boolean voicePlayed;

	private String shareTitle;
	private String shareUrl;
	private String shareImage;

	/**
	 * Cache of the parsed recipient list, filled on the first getMembers call.
	 */
	private List<ChatGroupMember> members;

	private int fileProgress;

	private float sizeRatio;
	private boolean showTime;

	private boolean read;
	/**
	 * Load state read from the content key "state", 0 when absent.
	 */
	private int loadState = 0;

	public ChatMessage() {

	}

	/**
	 * Copies the base-message fields one by one; a null message leaves every field at its default.
	 * The fields declared here (file, location, share, members) are not copied and are later
	 * parsed from the copied content or recipient.
	 */
	public ChatMessage(MyMQTTMessage message) {
		if (message != null) {
			setId(message.getId());
			setFrom(message.getFrom());
			setTo(message.getTo());
			setChatName(message.getChatName());
			setFromName(message.getFromName());
			setContent(message.getContent());
			setContentType(message.getContentType());
			setChatId(message.getChatId());
			setAtList(message.getAtList());
			setChatType(message.getChatType());
			setTimeStamp(message.getTimeStamp());
			setDuration(message.getDuration());
			setRetain(message.isRetain());
			setTopic(message.getTopic());
			setPayLoad(message.getPayLoad());
			setQos(message.getQos());
			setDate(message.getDate());
			setGroupType(message.getGroupType());
			setIsGag(message.getIsGag());
			setImgUrl(message.getImgUrl());
		}
	}

	@Override
	public Object clone() {
		return (ChatMessage) super.clone();
	}

	/**
	 * Orders by timestamp ascending, e.g. 1000 before 2000; a null argument compares as equal.
	 */
	@Override
	public int compareTo(ChatMessage another) {
		return another == null ? 0 : Long.compare(getTimeStamp(), another
				.getTimeStamp());
	}

	/**
	 * True for received messages (isSend false) with a non-empty at-list.
	 */
	public boolean containAtMe() {
		return !isSend() && !TextUtils.isEmpty(getAtList());
	}

	/**
	 * Any MyMQTTMessage is matched by id alone, so copies made by the constructor equal their
	 * source; with a null own id the result is false. Other objects fall back to the superclass
	 * equals.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEquals = false;
		if (null != o && o instanceof MyMQTTMessage) {
			MyMQTTMessage message = (MyMQTTMessage) o;
			if (this.getId() != null) {
				isEquals = this.getId().equals(message.getId());
			}
		} else {
			isEquals = super.equals(o);
		}
		return isEquals;
	}

	/**
	 * Reads the article JSON keys ("at" is the title, "ai" the image hash, "rn" the checked
	 * value). Returns null for empty or unparsable content, because the bean is created only after
	 * the JSON parses; missing keys give "" or 0.
	 */
	public ArticleBean getArticle() {
		ArticleBean article = null;
		String content = getContent();
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject json = new JSONObject(content);
				article = new ArticleBean();
				article.setId(json.optString("id"));
				article.setTitle(json.optString("at"));
				article.setImageHash(json.optString("ai"));
				article.setDescribe(json.optString("des"));
				article.setUrl(json.optString("url"));
				article.setChecked(json.optInt("rn"));
				article.setTimeStamp(json.optLong("date"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return article;
	}

	public ChannelBean getChannel() {
		ChannelBean channel = null;
		String content = getContent();
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject json = new JSONObject(content);
				channel = new ChannelBean();
				channel.setId(json.optString("ci"));
				channel.setName(json.optString("cn"));
				channel.setAvtUrl(json.optString("img"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return channel;
	}

	/**
	 * Received channel messages carry JSON whose "cont" field is the text; sent ones, and content
	 * that fails to parse, are returned unchanged.
	 */
	public String getChannelMsgText() {
		String content = getContent();
		if (!TextUtils.isEmpty(content) && !isSend()) {
			try {
				JSONObject json = new JSONObject(content);
				content = json.optString("cont");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * Days since the epoch in the calendar's zone: epoch millis shifted by the zone and daylight
	 * offsets, divided by 86,400,000. ChatSession counts its days the same way.
	 */
	static int localDays(Calendar c) {
		// Example: with an 8-hour zone offset (28,800,000 ms) and no daylight saving, 57,600,000
		// ms (16:00 UTC on day 0) becomes 86,400,000, day 1, which is local midnight.
		return (int) ((c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / (1000 * 60 * 60 * 24));
	}

	public String getDateString() {
		String dateString = "";
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(getTimeStamp());

		Calendar today = Calendar.getInstance();

		// Local day numbers, so "today" and "yesterday" roll over at local midnight.
		int todayDays = localDays(today);
		int messageDays = localDays(c);

		// The year check comes first, so a message from 31 December read on 1 January shows the
		// full dated form, not 昨天. Within the year: same local day gives HH:mm, one day back 昨天
		// plus time, two to six days back the weekday name plus time, else month and day with
		// time. A timestamp after now gives a negative difference and takes the weekday branch.
		if (today.get(Calendar.YEAR) != c.get(Calendar.YEAR)) {
			dateString = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA)
					.format(new Date(getTimeStamp()));
		} else {
			if (todayDays - messageDays == 0) {
				dateString = new SimpleDateFormat("HH:mm", Locale.CHINA)
						.format(new Date(getTimeStamp()));
			} else if (todayDays - messageDays == 1) {
				dateString = new SimpleDateFormat("昨天 HH:mm", Locale.CHINA)
						.format(new Date(getTimeStamp()));
			} else if (todayDays - messageDays < 7) {
				// Calendar numbers Sunday as 1 through Saturday as 7.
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
				dateString += new SimpleDateFormat(" HH:mm", Locale.CHINA)
						.format(new Date(getTimeStamp()));
			} else {
				dateString = new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA)
						.format(new Date(getTimeStamp()));
			}
		}

		return dateString;
	}

	public String getFileName() {
		parseFileContent();
		return fileName;
	}

	public int getFileProgress() {
		return fileProgress;
	}

	/**
	 * Unlike the other file getters this does not call parseFileContent, so it returns only what
	 * setSize or an earlier parse stored.
	 */
	public String getFileSize() {
		return fileSize;
	}

	public String getFileUrl() {
		parseFileContent();
		return fileUrl;
	}

	public int getImageType() {
		return imageType;
	}

	public int getLoadState() {
		parseFileContent();
		return loadState;
	}

	public String getLocalPath() {
		parseFileContent();
		return localPath;

	}

	public String getLocalThumbPath() {
		return localThumbPath;
	}

	/**
	 * Location content uses one key "iu" for both forms: a value starting with "/" is a local file
	 * path and is kept here, anything else is cleared to "" and left to getLocationImgHash. The
	 * lookup repeats on each call while the field is empty.
	 */
	public String getLocationImgFile() {
		if (TextUtils.isEmpty(locationImgFile) && getContent() != null) {
			try {
				JSONObject json = new JSONObject(getContent());
				locationImgFile = json.optString("iu");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (locationImgFile != null && !locationImgFile.startsWith("/")) {
				locationImgFile = "";
			}
		}

		return locationImgFile;
	}

	/**
	 * Mirror of getLocationImgFile: keeps an "iu" value only when it does not start with "/".
	 */
	public String getLocationImgHash() {
		if (TextUtils.isEmpty(locationImgHash) && getContent() != null) {
			try {
				JSONObject json = new JSONObject(getContent());
				locationImgHash = json.optString("iu");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (locationImgHash != null && locationImgHash.startsWith("/")) {
				locationImgHash = "";
			}
		}

		return locationImgHash;
	}

	/**
	 * Parses once and caches the point. Coordinates are read as strings ("lan", "lon") and
	 * converted with Double.valueOf; a missing or non-numeric one throws NumberFormatException
	 * after the point was already created, so the cached point keeps its later fields unset. The
	 * image key is stored into locationImgHash as is.
	 */
	public MyLatLonPoint getLocationPoint() {
		if (locationPoint == null && getContent() != null) {
			try {
				JSONObject json = new JSONObject(getContent());
				locationPoint = new MyLatLonPoint();
				locationPoint.setLatitude(Double.valueOf(json.optString("lan")));
				locationPoint.setLongitude(Double.valueOf(json
						.optString("lon")));
				locationPoint.setTitle(json.optString("at"));
				locationPoint.setSnippet(json.optString("ai"));
				locationImgHash = json.optString("iu");

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		return locationPoint;
	}

	/**
	 * Parses the recipient field as a JSON array of objects with "ri" id, "rn" nickname and
	 * "role"; a blank role becomes "30". Returns null when the recipient is empty, and null for
	 * the call in which parsing fails. setMembers replaces the stored list, which is returned only
	 * while the recipient is non-empty.
	 */
	public List<ChatGroupMember> getMembers() {
		List<ChatGroupMember> members = null;
		if (!TextUtils.isEmpty(getTo())) {
			if (this.members == null) {
				this.members = new ArrayList<ChatGroupMember>();
				try {
					JSONArray array = new JSONArray(getTo());

					for (int i = 0, n = array.length(); i < n; i++) {
						ChatGroupMember member = new ChatGroupMember();
						member.memberid = array.optJSONObject(i).optString("ri");
						member.nickname = array.optJSONObject(i).optString("rn");
						member.role = array.optJSONObject(i).optString("role");

						if (TextUtils.isEmpty(member.role)) {
							member.role = "30";
						}

						this.members.add(member);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return members;
				}
			}

			members = this.members;
		}

		return members;
	}

	public int getMessageStatus() {
		return messageStatus;
	}

	public String getShareImage() {
		if (TextUtils.isEmpty(shareImage) && getContent() != null) {
			try {
				JSONObject json = new JSONObject(getContent());
				shareImage = json.optString("iu");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return shareImage;
	}

	public String getShareTitle() {
		if (TextUtils.isEmpty(shareTitle) && getContent() != null) {
			try {
				JSONObject json = new JSONObject(getContent());
				shareTitle = json.optString("tt");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return shareTitle;
	}

	public String getShareUrl() {
		if (TextUtils.isEmpty(shareUrl) && getContent() != null) {
			try {
				JSONObject json = new JSONObject(getContent());
				shareUrl = json.optString("url");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return shareUrl;
	}

	/**
	 * Rounds to three decimals: 0.56789 × 1000 rounds to 568, giving 0.568.
	 */
	public float getSizeRatio() {
		int index = Math.round(sizeRatio * 1000);
		return (float) index / 1000;
	}

	/**
	 * Digits-only sizes under 1000 print as bytes, e.g. "999" gives "999B". Otherwise the value is
	 * divided by 1024 to two decimals, half up: "1000" gives 0.98KB, "1536" gives 1.5KB. At 1000
	 * KB or more it is divided by 1,048,576: "2097152" is 2048 KB, so 2.0M. Empty or non-numeric
	 * sizes are returned as they are, null included.
	 */
	public String getSizeString() {
		String size = "";
		parseFileContent();
		if (!TextUtils.isEmpty(fileSize) && TextUtils.isDigitsOnly(fileSize)) {
			BigDecimal bigDecimal = new BigDecimal(fileSize);
			if (bigDecimal.longValue() < 1000) {
				size = fileSize + "B";
			} else {
				float temp = bigDecimal.divide(new BigDecimal(1024), 2, BigDecimal.ROUND_HALF_UP)
						.floatValue();
				if (temp < 1000) {
					size = temp + "KB";
				} else {
					temp = bigDecimal.divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_HALF_UP)
							.floatValue();
					size = temp + "M";
				}
			}
		} else {
			size = fileSize;
		}
		return size;
	}

	public String getSysMsg() {
		StringBuffer result = new StringBuffer();

		// Builds Chinese notice text for group events from the content type; types not listed give
		// "".
		switch (getContentType()) {
			// 添加群成员
			case 11:
				List<ChatGroupMember> addMembers = getMembers();
				if (addMembers != null) {
					result.append(getFromName() + " 邀请 ");
					// Lists at most the first 10 members, skipping the inviter, each followed by
					// 、. The last character is then deleted to drop the trailing 、, and 等 is added
					// when more than 10 were invited.
					int n = addMembers.size() > 10 ? 10 : addMembers.size();
					for (int i = 0; i < n; i++) {
						if (!addMembers.get(i).memberid.equals(getFrom())) {
							result.append(addMembers.get(i).nickname + "、");
						}
					}
					result.deleteCharAt(result.length() - 1);
					if (addMembers.size() > 10) {
						result.append(" 等加入了群");

					} else {
						result.append(" 加入了群");
					}
				}
				break;
			// 踢人
			case 12:
				List<ChatGroupMember> removeMembers = getMembers();
				if (removeMembers != null) {
					// A removal whose only member is the sender is shown as the sender leaving.
					if (isExitRoomMsg()) {
						result.append(getFromName() + " 退出了群");
					} else {
						result.append(getFromName() + " 将 ");
						for (ChatGroupMember member : removeMembers) {
							result.append(member.nickname + "、");
						}
						result.deleteCharAt(result.length() - 1);
						result.append(" 移出了群");
					}
				}
				break;
			// 修改群名
			case 13:
				result.append(getFromName() + " 将群名称改为 " + getContent());
				break;
			// 群主变更/角色变更
			case 15:
				List<ChatGroupMember> operateMembers = getMembers();
				StringBuilder own = new StringBuilder();
				StringBuilder admin = new StringBuilder();
				StringBuilder member = new StringBuilder();

				if (operateMembers != null && operateMembers.size() > 0) {
					result.append(getFromName()).append(" ");
					// The loop stops at the first member with role "10"; that member's name then
					// replaces the whole text as the new owner, dropping the sender's name.
					// Otherwise role "20" members are listed as made admins and all other roles as
					// stripped of admin rights.
					for (ChatGroupMember g : operateMembers) {
						String role = g.role;
						if ("10".equals(role)) {
							own.append(g.nickname);
							break;
						} else if ("20".equals(role)) {
							admin.append(" " + g.nickname + " ");
						} else {
							member.append(" " + g.nickname + " ");
						}
					}

					if (own.length() > 0) {
						// 群主变更
						result.delete(0, result.length()).append(own)
								.append("成为了新群主");
					} else {
						if (admin.length() > 0) {
							result.append("将").append(admin.append("设置为管理员, "));
						}

						if (member.length() > 0) {
							result.append("删除了").append(member.append("的管理员权利, "));
						}

						// Drops the trailing ", " of the last clause. Example: sender A with B
						// (role 20) and C (role 30) gives "A 将 B 设置为管理员, 删除了 C 的管理员权利".
						result.delete(result.length() - 2, result.length());
					}
				}
				break;
			// 群已解散
			case 17:
				result.append("该群已解散");
				break;
			// 群禁言
			case 18:
				// Content "1" means the gag was turned on; any other value reads as turned off.
				if ("1".equals(getContent())) {
					result.append("管理员开启了群禁言功能");
				} else {
					result.append("管理员关闭了群禁言功能");
				}
				break;
			// 资讯内容
			case 202:
				result.append(getChannelMsgText());
				break;

			default:
				break;
		}
		return result.toString();
	}

	public String getTextContent() {

		// Chat type 4 renders the extracted channel text as HTML and type 3 the raw content;
		// fromHtml(...).toString() keeps only the text. Other types return content untouched.
		return getChatType() == 4 ? Html
				.fromHtml(getChannelMsgText()).toString() : getChatType() == 3 ? Html
				.fromHtml(getContent()).toString() : getContent();
	}

	public VideoMessageInfo getVideoData() {
		return videoData;
	}

	public boolean isExitRoomMsg() {
		// True when the member list has exactly one entry and it is the sender.
		return getMembers() != null && getMembers().size() == 1
				&& getFrom().equals(getMembers().get(0).memberid);
	}

	public boolean isPush() {
		return push;
	}

	public boolean isRead() {
		return read;
	}

	public boolean isSend() {
		// An empty sender counts as sent by the current user, so locally built messages without a
		// from value are treated as outgoing.
		return TextUtils.isEmpty(getFrom())
				|| getFrom().equals(AppConstants.getUserId());
	}

	public boolean isShowTime() {
		return showTime;
	}

	public boolean isSystemMsg() {
		// Content types 11 to 99, plus 202, are system notices.
		return (getContentType() > 10 && getContentType() < 100)
				|| getContentType() == 202;
	}

	public boolean isVoicePlayed() {
		return voicePlayed;
	}

	/**
	 * Does nothing without a locationPoint. The "iu" key gets the image hash when set, else the
	 * local file path, and the getters tell the two apart by the leading "/".
	 */
	public void locationData2Content() {
		JSONObject json = new JSONObject();
		if (locationPoint != null) {
			try {
				json.put("lan", locationPoint.getLatitude());
				json.put("lon", locationPoint.getLongitude());
				json.put("at", locationPoint.getTitle());
				json.put("ai", locationPoint.getSnippet());
				if (!TextUtils.isEmpty(locationImgHash)) {
					json.put("iu", locationImgHash);

				} else {
					json.put("iu", locationImgFile);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			setContent(json.toString());
		}
	}

	/**
	 * Type 12 is hidden when it has no sender or the sender name is 管理员. Types 14, 16 and 19 to
	 * 100 are hidden; 13 and below, 15, 17, 18 and above 100 show.
	 */
	public boolean needDisplay() {
		boolean need = true;
		int contentType = getContentType();
		if (contentType == 12) {
			if (TextUtils.isEmpty(getFrom())
					|| "管理员".equals(getFromName())) {
				need = false;
			}
		} else if (contentType > 15 || contentType == 14) {
			if (contentType != 17 && contentType != 18 && contentType <= 100) {
				need = false;
			}
		}
		return need;
	}

	/**
	 * Runs only while fileUrl is empty, so once a non-empty "hash" is read it becomes a no-op.
	 * Until then each call rereads content and overwrites fileName, fileSize, localPath and
	 * loadState, replacing values set through their setters; missing keys give "" and 0.
	 */
	public void parseFileContent() {
		if (TextUtils.isEmpty(fileUrl)) {
			try {
				JSONObject json = new JSONObject(getContent());
				fileUrl = json.optString("hash");
				fileName = json.optString("name");
				fileSize = json.optString("size");
				localPath = json.optString("local");
				loadState = json.optInt("state", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Writes the same keys getArticle reads; a null article leaves content unchanged.
	 */
	public void setArticle(ArticleBean article) {
		if (article != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("id", article.getId());
				json.put("at", article.getTitle());
				json.put("ai", article.getImageHash());
				json.put("des", article.getDescribe());
				json.put("url", article.getUrl());
				json.put("rn", article.getChecked());
				json.put("date", article.getTimeStamp());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			setContent(json.toString());
		}
	}

	/**
	 * Writes the keys getChannel reads; a null channel leaves content unchanged.
	 */
	public void setChannel(ChannelBean channel) {

		if (channel != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("ci", channel.getId());
				json.put("cn", channel.getName());
				json.put("img", channel.getAvtUrl());

			} catch (JSONException e) {
				e.printStackTrace();
			}
			setContent(json.toString());
		}
	}


	/**
	 * Writes all five file fields into content, replacing whatever was there; call it after the
	 * setters so the JSON matches them.
	 */
	public void setFileContent() {
		JSONObject json = new JSONObject();
		try {
			json.put("hash", fileUrl);
			json.put("name", fileName);
			json.put("size", fileSize);
			json.put("local", localPath);
			json.put("state", loadState);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setContent(json.toString());
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileProgress(int progress) {
		fileProgress = progress;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	public void setLoadState(int loadState) {
		this.loadState = loadState;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setLocalThumbPath(String localThumbPath) {
		this.localThumbPath = localThumbPath;
	}

	public void setLocationImgFile(String locationImgFile) {
		this.locationImgFile = locationImgFile;
	}

	public void setLocationImgHash(String locationImgHash) {
		this.locationImgHash = locationImgHash;
	}

	public void setLocationPoint(MyLatLonPoint locationPoint) {
		this.locationPoint = locationPoint;
	}

	public void setMembers(List<ChatGroupMember> members) {
		this.members = members;
	}

	public void setMessageStatus(int messageStatus) {
		this.messageStatus = messageStatus;
	}

	public void setPush(boolean push) {
		this.push = push;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	/**
	 * Fills the share caches and the content JSON together, so the getters return these values
	 * without parsing.
	 */
	public void setShareContent(String url, String title, String img) {
		shareUrl = url;
		shareTitle = title;
		shareImage = img;
		try {
			JSONObject json = new JSONObject();
			json.put("tt", title);
			json.put("iu", img);
			json.put("url", url);
			setContent(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	public void setSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public void setSizeRatio(float sizeRatio) {
		this.sizeRatio = sizeRatio;
	}

	public void setVideoData(VideoMessageInfo videoData) {
		this.videoData = videoData;
	}

	public void setVoicePlayed(boolean voicePlayed) {
		this.voicePlayed = voicePlayed;
	}


}
