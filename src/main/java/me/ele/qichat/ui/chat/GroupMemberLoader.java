/*
 * Turns a member reply into a sorted List<ChatGroupMember> and reports the outcome to
 * GroupMemberCache, clearing its loading flag before the queued listeners are called.
 */
package me.ele.qichat.ui.chat;

import com.google.gson.GsonBuilder;

import java.util.List;

import me.ele.qichat.core.api.JsonResultHandler;

class GroupMemberLoader extends JsonResultHandler {

    final GroupMemberCache owner;

    GroupMemberLoader(GroupMemberCache owner, String dataKey, String codeKey) {
        super(dataKey, codeKey);
        this.owner = owner;
    }

    /**
     * Parses with a fresh Gson and sorts the result in place; a JSON null parses to null, on which
     * the sort throws NullPointerException.
     */
    public Object getData(String json) {
        List members = (List) new GsonBuilder().create().fromJson(json, new GroupMemberListTypeToken(this).getType());
        GroupMemberSorter.sortData(members);
        return members;
    }

    public void onError(Exception e) {
        owner.loading = false;
        owner.notifyError(e);
    }

    public void onSuccess(Object data) {
        // loading is cleared before notifying, so the next call that finds the cache empty can
        // start a fresh request.
        owner.loading = false;
        owner.setMembers((List) data);
        owner.notifyLoaded();
    }
}
