/*
 * Callbacks through which GroupMemberCache delivers the loaded member list or a load error.
 */
package me.ele.qichat.ui.chat;

import java.util.List;

import me.ele.qichat.app.bean.ChatGroupMember;

public interface GroupMemberListener {

    void onError(Exception err);

    void onSuccess(List<ChatGroupMember> members);
}
