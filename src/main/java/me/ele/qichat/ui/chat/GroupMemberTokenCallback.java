/*
 * Token callback that GroupMemberCache hands to TokenManager when it starts a member request; it
 * holds that cache.
 */
package me.ele.qichat.ui.chat;

import me.ele.qichat.core.util.TokenCallback;

class GroupMemberTokenCallback extends TokenCallback {

    final GroupMemberCache cache;

    GroupMemberTokenCallback(GroupMemberCache cache) {
        this.cache = cache;
    }

    public void onError() {

    }

    public void onSuccess(String token) {

    }
}
