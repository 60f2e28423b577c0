/*
 * Fetches fresh data for the shown contact once a token arrives. The token and the contact's id,
 * sent under "tablename", go as a JSON body to ChatApi.postContsRequest. The reply goes to the
 * activity's contactListener. A token failure only logs, and the shown contact is left as it was.
 */
package me.ele.qichat.ui.contacts;

import org.json.JSONObject;

import com.support.util.Logger;

import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.util.TokenCallback;

class ContactTokenCallback extends TokenCallback {

    final ContactInfoActivity activity;

    ContactTokenCallback(ContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        Logger.i("获取 Token 失败！无法更新联系人数据！");
    }

    @Override
    public void onSuccess(String token) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("token", token);
            jo.put("tablename", activity.contact.getId());
            ChatApi.postContsRequest(jo, activity.contactListener);
            Logger.i(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
