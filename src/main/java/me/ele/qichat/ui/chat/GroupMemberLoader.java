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
     * Parses the body as a member list, then sorts it with ChatMemberComparator.
     */
    public Object getData(String paramString) {
        List localList = (List) new GsonBuilder().create().fromJson(paramString, new GroupMemberListTypeToken(this).getType());
        GroupMemberSorter.sortData(localList);
        return localList;
    }

    public void onError(Exception paramException) {
        // loading is cleared before callbacks run, so a callback may start a new request.
        owner.loading = false;
        owner.notifyError(paramException);
    }

    public void onSuccess(Object paramObject) {
        // loading is cleared before callbacks run, so a callback may start a new request.
        owner.loading = false;
        owner.setMembers((List) paramObject);
        owner.notifyLoaded();
    }
}
