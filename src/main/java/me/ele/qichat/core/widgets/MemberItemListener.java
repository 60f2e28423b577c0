package me.ele.qichat.core.widgets;

/**
 * Taps on a ChatGroupMemberItem: its delete mark, or the item itself.
 */
public interface MemberItemListener {
	void onDelete(ChatGroupMemberItem item);

	void onSelect(ChatGroupMemberItem item);
}
