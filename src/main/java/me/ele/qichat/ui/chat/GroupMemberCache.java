/*
 * Keeps one process-wide member list and hands it to GroupMemberListener callers.
 * getChatGroupMember answers at once when the list is non-empty. Otherwise the listener is queued
 * and, if no request is running, loading is set and a token is requested. GroupMemberLoader later
 * stores the sorted list with setMembers, clears loading, and calls notifyLoaded or notifyError;
 * these call each queued entry and then empty the queue.
 */
package me.ele.qichat.ui.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.core.api.JsonResultHandler;
import me.ele.qichat.core.util.TokenManager;

public class GroupMemberCache {

    /**
     * Static, so the list outlives any instance; listeners receive this list object itself, so
     * clearChatGroupMember empties the list any of them still holds.
     */
    private static List<ChatGroupMember> members = new ArrayList<>();
    private static GroupMemberCache instance = new GroupMemberCache();

    private final String source = "qiliao";
    private final List<GroupMemberListener> callbacks = new ArrayList<>();
    // true while a member request is in flight
    boolean loading;
    /**
     * Built with the keys "data" and "code"; it reports back into this cache through setMembers,
     * notifyLoaded and notifyError.
     */
    JsonResultHandler loader;

    private GroupMemberCache() {
        this.loading = false;
        this.loader = new GroupMemberLoader(this, "data", "code");
    }

    /**
     * Null entries are skipped; the queue is emptied afterwards, so listeners from this round are
     * not called again by a later one.
     */
    final void notifyLoaded() {
        if (callbacks != null) {
            Iterator iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                GroupMemberListener cb = (GroupMemberListener) iterator.next();
                if (cb != null) cb.onSuccess(members);
            }
            callbacks.clear();
        }
    }

    void notifyError(Exception err) {
        if (callbacks != null) {
            Iterator iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                GroupMemberListener cb = (GroupMemberListener) iterator.next();
                if (cb != null) cb.onError(err);
            }
            callbacks.clear();
        }
    }

    /**
     * Concurrent callers share one request: while loading is true, a later call only adds its
     * listener to the queue.
     */
    private void requestMembers(String groupId, GroupMemberListener cb) {
        callbacks.add(cb);
        if (!loading) {
            loading = true;
            TokenManager.getInstance().getToken(new GroupMemberTokenCallback(this));
        }
    }

    void setMembers(List<ChatGroupMember> memberList) {
        members = memberList;
    }

    /**
     * synchronized, so two threads asking at once get the same instance.
     */
    public static synchronized GroupMemberCache getInstance() {
        if (instance == null) {
            instance = new GroupMemberCache();
        }
        return instance;
    }

    /**
     * Once the list is cleared, the next getChatGroupMember call finds it empty and starts a
     * request.
     */
    public void clearChatGroupMember() {
        members.clear();
    }

    /**
     * An empty cached list counts as not loaded, so a group with no members triggers a request on
     * every call. A null cb is ignored on a hit; on a miss it is queued and skipped at notify
     * time.
     */
    public void getChatGroupMember(String groupId, GroupMemberListener cb) {
        if ((members != null) && (members.size() > 0)) {
            if (cb != null) cb.onSuccess(members);
        } else {
            requestMembers(groupId, cb);

        }
    }
}
