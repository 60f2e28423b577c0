/*
 * Handles group-related tasks on one shared processor by checking each task's runtime type in
 * processTask. Membership, role, nickname and dismissal events first update the local member store
 * through RoomManager and then post the same event object on the default EventBus. Name, forbidden
 * and head image events are only forwarded. GroupResult and GroupInfo tasks only touch the store
 * or the member loader and post nothing.
 */
package me.ele.qichat.core.mqtt.dispatch;

import java.util.List;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.core.mqtt.event.system.GroupForbiddenEvent;
import me.ele.qichat.core.mqtt.event.system.GroupDismissedEvent;
import me.ele.qichat.core.mqtt.event.system.GroupHeadImageEvent;
import me.ele.qichat.core.mqtt.event.group.GroupInfo;
import me.ele.qichat.core.mqtt.event.group.GroupResult;
import me.ele.qichat.core.mqtt.event.system.MemberRoleChangedEvent;
import me.ele.qichat.core.mqtt.event.system.MembersRemovedEvent;
import me.ele.qichat.core.mqtt.event.system.MembersAddedEvent;
import me.ele.qichat.core.mqtt.event.system.RoomNameChangedEvent;
import me.ele.qichat.core.mqtt.event.system.MemberNameChangedEvent;
import me.ele.qichat.core.mqtt.group.GroupMemberLoader;

import de.greenrobot.event.EventBus;

public class GroupTaskProcessor extends TaskQueue {
    /**
     * The constructor is package-private, so outside the package the processor is reached only
     * through getInstance.
     */
    GroupTaskProcessor() {
    }

    /**
     * Returns the instance held by GroupTaskProcessorHolder, which the JVM creates when that
     * holder class is first initialized.
     */
    public static GroupTaskProcessor getInstance() {
        return GroupTaskProcessorHolder.instance;
    }

    @Override
    public void processTask(Object task) {
        // Types are tested in this order and at most one branch runs; a task matching none of them
        // is dropped without effect.
        if (task instanceof MembersAddedEvent) {
            MembersAddedEvent addedEvent = (MembersAddedEvent) task;
            List<ChatGroupMember> members = addedEvent.getMessage().getMembers();
            // A null member list skips the store update, but the added event is still posted
            // below.
            if (members != null) {
                for (ChatGroupMember member : members) {
                    RoomManager.addGroupMember(addedEvent.getMessage().getChatId(), member);
                }
            }

            EventBus.getDefault().post(addedEvent);
        } else if (task instanceof MembersRemovedEvent) {
            MembersRemovedEvent removedEvent = (MembersRemovedEvent) task;
            List<ChatGroupMember> members = removedEvent.getMessage().getMembers();
            if (members != null) {
                for (ChatGroupMember member : members) {
                    // When the current user is among the removed members, all stored members of
                    // the chat are deleted and the loop stops. Members later in the list are then
                    // not deleted one by one, because their rows are already gone.
                    if (member.memberid.equals(AppConstants.getUserId())) {
                        RoomManager.deleteAllMembers(removedEvent.getMessage().getChatId());
                        break;
                    }else {
                        RoomManager.deleteGroupMember(removedEvent.getMessage().getChatId(), member.memberid);
                    }
                }
            }

            EventBus.getDefault().post(removedEvent);
        } else if (task instanceof RoomNameChangedEvent) {
            // Room name changes touch no store here and are only forwarded to subscribers.
            EventBus.getDefault().post(task);
        } else if (task instanceof MemberNameChangedEvent) {
            MemberNameChangedEvent nameChangedEvent = (MemberNameChangedEvent) task;
            // The sender of the message is passed as the member whose nickname changes, and the
            // message content as the new nickname.
            RoomManager.changeMemberNickName(nameChangedEvent.getMessage().getChatId(), nameChangedEvent.getMessage().getFrom(), nameChangedEvent.getMessage().getContent());
            EventBus.getDefault().post(nameChangedEvent);
        } else if (task instanceof MemberRoleChangedEvent) {
            MemberRoleChangedEvent roleChangedEvent = (MemberRoleChangedEvent) task;
            // Unlike the add and remove branches, a missing message or member list here also
            // suppresses the post, so subscribers never see such an event.
            if (roleChangedEvent.getMessage() != null && roleChangedEvent.getMessage().getMembers() != null) {
                for (ChatGroupMember member : roleChangedEvent.getMessage().getMembers()) {
                    RoomManager.changeMemberRole(roleChangedEvent.getMessage().getChatId(), member.memberid, member.role);
                }
                EventBus.getDefault().post(roleChangedEvent);
            }
        } else if (task instanceof GroupResult) {
            GroupResult result = (GroupResult) task;
            // Only starts loading members for the group id with the given count; nothing is posted
            // from this branch.
            GroupMemberLoader.loadGroupMembers(result.getGroupId(), result.getCount());
        } else if (task instanceof GroupInfo) {
            GroupInfo groupInfo = (GroupInfo) task;
            // Writes the received member list together with the group type; no event is posted, so
            // any UI refresh must come from elsewhere.
            RoomManager.setGroupMembers(groupInfo.getGroupId(), groupInfo.getGroupType(), groupInfo.getMembers());
        } else if (task instanceof GroupDismissedEvent) {
            GroupDismissedEvent dismissedEvent = (GroupDismissedEvent) task;
            // All stored members are deleted before the event is posted, so subscribers see the
            // group already emptied.
            RoomManager.deleteAllMembers(dismissedEvent.getGroupId());
            EventBus.getDefault().post(dismissedEvent);
        } else if (task instanceof GroupForbiddenEvent) {
            EventBus.getDefault().post(task);
        } else if (task instanceof GroupHeadImageEvent) {
            EventBus.getDefault().post(task);
        }
    }
}
