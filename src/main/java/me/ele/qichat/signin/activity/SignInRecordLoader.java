/*
 * Handles the subordinate-contact sync response. getData rebuilds activity.allGroups in place,
 * putting a synthetic own-record entry under a blank index first and then the groups parsed from
 * the data field, and returns only "". onSuccess then shows the alphabet index and search button,
 * filters into the drawer and marks that members exist. onError tells an empty result apart from a
 * failure.
 */
package me.ele.qichat.signin.activity;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.core.api.JsonResultHandler;
import me.ele.qichat.core.util.CommonUtil;
import me.ele.qichat.ui.chat.ResponseCodeException;

import org.json.JSONException;
import org.json.JSONObject;

class SignInRecordLoader extends JsonResultHandler {
    final SignInRecordActivity activity;

    SignInRecordLoader(SignInRecordActivity activity, String jsonKey, String codeKey, boolean isRawData) {
        super(jsonKey, codeKey, isRawData);
        this.activity = activity;
    }

    @Override
    public Object getData(String data) {

        try {
            // A body that is not JSON throws before allGroups is cleared, so the previous contents
            // stay.
            JSONObject object = new JSONObject(data);
            new com.google.gson.Gson();
            if (activity.allGroups == null)
                activity.allGroups = Collections.synchronizedList(new ArrayList<ContactGroup>());
            activity.allGroups.clear();
            Contact2 myRecord = new Contact2();
            Contact contact = AppConstants.getUserInfo();
            myRecord.username = "wodejilu";
            // The synthetic entry carries the logged-in user's id, so picking it in the drawer
            // switches the view back to one's own records.
            myRecord.uid = contact.getId();
            myRecord.psncode = contact.getWorkcode();
            myRecord.psnname = "我的记录";
            List<Contact2> myRecordList = new ArrayList<>();
            myRecordList.add(0, myRecord);
            ContactGroup group = new ContactGroup(' ', myRecordList);
            activity.allGroups.add(0, group);

            // If the data field is missing, the own-record group is already added, so allGroups
            // still holds one group.
            activity.allGroups.addAll(CommonUtil.convertJsonList(object.getString("data"),
                    ContactGroup[].class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onError(Exception e) {

        // A response code of "1" means no contacts and shows the empty state; any other error
        // shows the load-failed state.
        if (e instanceof ResponseCodeException && "1".equals(((ResponseCodeException) e).getCode())) {
            activity.showEmpty();
        } else {
            activity.showLoadError();
        }
    }

    @Override
    public void onSuccess(Object data) {
        // allGroups holds at least the own-record group once getData has passed its clear, so the
        // empty branch needs a list that was never filled.
        if (activity.allGroups.size() == 0) {
            activity.showEmpty();
        } else {
            if (activity.subUserAdapter != null) {
                activity.alphabetListView.setVisibility(View.VISIBLE);
                activity.switchSearchBtn(1);
                activity.filterContacts();
                if (!activity.hasMember)
                    activity.hasMember = true;
                activity.updateTitleIcon();
            }
        }
    }
}
