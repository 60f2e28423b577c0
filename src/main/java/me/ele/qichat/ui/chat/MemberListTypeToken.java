/*
 * Gson type token for a list of ChatGroupMember; the subclass keeps the generic element type
 * available at runtime for deserialization.
 */
package me.ele.qichat.ui.chat;

import java.util.List;

import com.google.gson.reflect.TypeToken;

import me.ele.qichat.app.bean.ChatGroupMember;

class MemberListTypeToken extends TypeToken<List<ChatGroupMember>> {
    final MemberListCallback outer;

MemberListTypeToken(MemberListCallback outer) {
    super();
    this.outer = outer;
}
}
