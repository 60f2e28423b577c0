package me.ele.qichat.core.util;

import java.util.Comparator;

import me.ele.qichat.app.bean.ChatGroupMember;

/**
 * Orders group members by the pinyin of their nicknames; members whose sort letters are "#"
 * (not all letters, or no nickname) come last.
 */
public class ChatMemberComparator implements Comparator<ChatGroupMember> {

    @Override
    public int compare(ChatGroupMember o1, ChatGroupMember o2) {
        String s1 = o1.getSortLetters();
        String s2 = o2.getSortLetters();
        boolean other1 = "#".equals(s1);
        boolean other2 = "#".equals(s2);
        if (other1 || other2) {
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        return s1.compareToIgnoreCase(s2);
    }
}
