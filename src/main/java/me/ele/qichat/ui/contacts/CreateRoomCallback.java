package me.ele.qichat.ui.contacts;

import com.support.util.Logger;
import com.support.util.ToastUtil;

import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.mqtt.dispatch.MessageProcessor;
import me.ele.qichat.core.mqtt.event.InsertRoomEvent;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the createRoom response and enables confirm again on every path that returns.
 */
class CreateRoomCallback implements HttpCallback {
	final ContactsActivity contactsActivity;

	CreateRoomCallback(ContactsActivity contactsActivity) {
		this.contactsActivity = contactsActivity;
	}

	@Override
	public void onFailure(Exception error) {
		Logger.v("ly", "create failtrue");
		error.printStackTrace();
		contactsActivity.confirmButton.setEnabled(true);
		ToastUtil.showToast(contactsActivity, "创建群失败,请重新尝试", 1);
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		contactsActivity.confirmButton.setEnabled(true);
		Logger.v("ly", "create success  " + content);
		try {
			if (content == null || "".equals(content)) {
				ToastUtil.showToast(contactsActivity, "创建群失败,请重新尝试", 1);
				return;
			}
			JSONObject con = new JSONObject(content);
			// optInt gives 0 when "code" is absent, so such a body takes this branch.
			if (con.optInt("code") == 0) {
				ToastUtil.showToast(contactsActivity, "创建群成功", 1);
				String msg = con.optString("msg");
				int gid = con.optInt("groupid");
				String gname = con.optString("groupName");
				// The group id is numeric in the response and is passed on as a string. Group
				// chats open with type 1, and one-to-one chats with 0.
				InsertRoomEvent chatMember = new InsertRoomEvent(gid + "", 1, gname, "10");
				MessageProcessor.getInstance().enqueue(chatMember);
				ChatActivityNew.startActivity(contactsActivity, gid+"", gname, 1);
				contactsActivity.finish();
			} else {
				ToastUtil.showToast(contactsActivity, "创建群失败,请重新尝试", 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showToast(contactsActivity, "创建群失败,请重新尝试", 1);
		}
	}
}
