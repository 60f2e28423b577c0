/*
 * Gson type token whose getType() gives List<ChatGroupMember>, letting GroupMemberLoader parse a
 * JSON array into members.
 */
package me.ele.qichat.ui.chat;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import me.ele.qichat.app.bean.ChatGroupMember;

class GroupMemberListTypeToken extends TypeToken<List<ChatGroupMember>> {

    final GroupMemberLoader loader;

    GroupMemberListTypeToken(GroupMemberLoader loader) {
        this.loader = loader;
    }
}
