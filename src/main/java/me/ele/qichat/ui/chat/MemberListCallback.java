/*
 * Parses the group-member list reply into fields of the member-info screen, then updates that
 * screen. getData reads an optional count and the data array and stores the members in the
 * activity's memberList. onSuccess then either adds member buttons and signals initialisation, or
 * signals an empty group. In both cases it dismisses the loading toast and shows the layout only
 * when members exist. onError shows a network toast and hides the layout.
 */
package me.ele.qichat.ui.chat;

import android.view.View;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.support.util.Logger;

import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.core.api.JsonResultHandler;
import me.ele.qichat.core.util.CommonUtil;

class MemberListCallback extends JsonResultHandler {
    final ChatGroupMemberInfoAct activity;

MemberListCallback(ChatGroupMemberInfoAct activity, boolean autoFail) {
    super(autoFail);
    this.activity = activity;
}

@Override
public Object getData(String data) {
    Logger.v("ly", "=======param=======" + data);
    // The old list is cleared in place, or a new one is created if none existed; either way it is
    // replaced by the parsed list below.
    if (activity.memberList != null) {
        activity.memberList.clear();
    }
    if (activity.memberList == null) {
        activity.memberList = new ArrayList<ChatGroupMember>();
    }
    try {
        JSONObject json = new JSONObject(data);
        // count is optional; without it memberCount keeps its previous value.
        if (json.has("count")) {
            activity.memberCount = json.getInt("count");
        }
        activity.isAdmin = true;
        // 解析数组
        Gson gson = new Gson();
        // Gson needs the TypeToken subclass to know the element type. If the data field is
        // missing, getString throws, the exception goes to sendError, and the emptied list is
        // returned.
        activity.memberList = (ArrayList<ChatGroupMember>) gson.fromJson(json.getString("data"), new MemberListTypeToken(this).getType());
    } catch (JSONException e) {
        e.printStackTrace();
        sendError(e);
    }
    return activity.memberList;
}

@Override
public void onError(Exception e) {
    CommonUtil.showToast("网络走神了,请稍后重试");
    activity.handler.sendEmptyMessage(ChatGroupMemberInfoAct.Handler_DIS_TOAST);
    activity.allLayout.setVisibility(View.GONE);
}

@Override
public void onSuccess(Object result) {
    // An empty or null list is reported as the null-member case, not as an error.
    if (activity.memberList != null && activity.memberList.size() > 0) {
        activity.addGroupMemberButtons();
        activity.handler.sendEmptyMessage(ChatGroupMemberInfoAct.Handler_InitiMuc);
    } else {
        activity.handler.sendEmptyMessage(ChatGroupMemberInfoAct.Handler_NULL_MEMBER);
    }
    activity.handler.sendEmptyMessage(ChatGroupMemberInfoAct.Handler_DIS_TOAST);
    activity.allLayout.setVisibility((activity.memberList != null && activity.memberList.size() > 0) ? View.VISIBLE: View.GONE);
}
}
