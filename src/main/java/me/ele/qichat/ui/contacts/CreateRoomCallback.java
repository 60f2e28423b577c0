/*
 * Handles the create-room HTTP reply for ContactsActivity.createTempGroup. Each path first enables
 * the confirm button again. When the code is 0, the new group is queued to MessageProcessor as an
 * InsertRoomEvent, the group chat opens with type 1 and the picker finishes. An empty body, any
 * other code or bad JSON only shows a failure toast.
 */
package me.ele.qichat.ui.contacts;

import android.widget.Toast;

import com.support.util.Logger;
import com.support.util.ToastUtil;

import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.mqtt.dispatch.MessageProcessor;
import me.ele.qichat.core.mqtt.event.InsertRoomEvent;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;

import org.json.JSONException;
import org.json.JSONObject;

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
		ToastUtil.showToast(contactsActivity, "创建群失败,请重新尝试", Toast.LENGTH_LONG);
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		contactsActivity.confirmButton.setEnabled(true);
		Logger.v("ly", "create success  " + content);
		try {
			// A null or empty body counts as failure and skips JSON parsing.
			if (content == null || "".equals(content)) {
				ToastUtil.showToast(contactsActivity, "创建群失败,请重新尝试", Toast.LENGTH_LONG);
				return;
			}
			JSONObject json = new JSONObject(content);
			// optInt gives 0 when "code" is missing, so a reply without a code counts as success.
			if (json.optInt("code") == 0) {
				ToastUtil.showToast(contactsActivity, "创建群成功", Toast.LENGTH_LONG);
				String msg = json.optString("msg");
				// A missing "groupid" also becomes 0 and is turned into the string "0" for the
				// event and the chat.
				int groupId = json.optInt("groupid");
				String groupName = json.optString("groupName");
				// Type 1 here and in startActivity marks a group chat; ContactsActivity opens
				// one-to-one chats with type 0.
				InsertRoomEvent insertEvent = new InsertRoomEvent(groupId + "", 1, groupName, "10");
				MessageProcessor.getInstance().enqueue(insertEvent);
				ChatActivityNew.startActivity(contactsActivity, groupId+"", groupName, 1);
				contactsActivity.finish();
			} else {
				ToastUtil.showToast(contactsActivity, "创建群失败,请重新尝试", Toast.LENGTH_LONG);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showToast(contactsActivity, "创建群失败,请重新尝试", Toast.LENGTH_LONG);
		}
	}
}
