/*
 * Books a meeting room once a token arrives. onSuccess gathers the booking fields and the current
 * user's mobile number into JSON and posts it to the meeting-book URL. A token failure reaches the
 * callback as a NullPointerException.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONObject;

final class MeetingBookCallback extends TokenCallback {
	
	final int roomId;
	final String bookDate;
	final String bookReason;
	final String personNumber;
	final String meetingTitle;
	final String meetingHost;
	final int timeFrom;
	final int timeTo;
	final HttpCallback callback;
	
	MeetingBookCallback(int roomId, String bookDate, String bookReason, 
			String personNumber, String meetingTitle, String meetingHost, 
			int timeFrom, int timeTo, HttpCallback callback) {
		this.roomId = roomId;
		this.bookDate = bookDate;
		this.bookReason = bookReason;
		this.personNumber = personNumber;
		this.meetingTitle = meetingTitle;
		this.meetingHost = meetingHost;
		this.timeFrom = timeFrom;
		this.timeTo = timeTo;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String token) {
		JSONObject param = new JSONObject();
		try {
			param.put("token", token);
			param.put("room_id", roomId);
			param.put("book_date", bookDate);
			// The contact phone is read from AppConstants' user info at send time and is not
			// stored with the other fields.
			param.put("contact_phone", AppConstants.getUserInfo().getMobile());
			param.put("book_reason", bookReason);
			param.put("person_number", personNumber);
			param.put("meeting_title", meetingTitle);
			param.put("meeting_host", meetingHost);
			param.put("time_from", timeFrom);
			// time_to is sent one higher than the value given. For example, timeFrom 3 and timeTo
			// 5 go out as time_from 3 and time_to 6.
			param.put("time_to", timeTo + 1);
		} catch (Exception e) {
			// If a put throws, the error is only printed, and the fields added so far are still
			// posted.
			e.printStackTrace();
		}
		ApiClient.post(ServerUrls.getMeetingbook(), param.toString(), 
				"application/json", callback);
	}

	@Override
	public void onError() {
		callback.onFailure(new NullPointerException("GET TOKEN FAIL"));
	}

}
