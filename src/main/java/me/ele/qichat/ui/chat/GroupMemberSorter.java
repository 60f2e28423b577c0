/*
 * Sorts group member lists in place with one shared ChatMemberComparator, used on the replies
 * GroupMemberLoader parses.
 */
package me.ele.qichat.ui.chat;

import java.util.Collections;
import java.util.List;

import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.core.util.ChatMemberComparator;

public class GroupMemberSorter {

    private static ChatMemberComparator comparator = new ChatMemberComparator();

    /**
     * Sorts in place; a null list throws NullPointerException.
     */
    public static void sortData(List<ChatGroupMember> members) {
        Collections.sort(members, comparator);
    }
}
