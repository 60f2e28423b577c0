/*
 * Handles the server reply to a member-removal request from AtListActivityNew. A JSON reply with
 * code "0" removes the selected members from members and from filteredMembers, queues a
 * MembersRemovedEvent for the room and resets the delete button. Any other code shows the server's
 * msg and unticks the selected members instead. On both paths the static selectedMembers list is
 * emptied and the wait dialog is closed at the end.
 */
package me.ele.qichat.ui.chat;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.mqtt.event.system.MembersRemovedEvent;
import me.ele.qichat.core.mqtt.dispatch.GroupTaskProcessor;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import me.ele.qichat.core.util.CommonUtil;

import org.json.JSONObject;

class DeleteMembersCallback implements HttpCallback {
    final AtListActivityNew activity;

    DeleteMembersCallback(AtListActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception error) {
        CommonUtil.showToast("删除失败");
        activity.deleteButton.setEnabled(true);
        activity.closeWaitDialog();
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                String msg = json.optString("msg");
                String code = json.optString("code");
                // optString gives an empty string when code is missing, so a reply without a code
                // takes the non-zero branch.
                if (code.equals("0")) {
                    if (AtListActivityNew.selectedMembers != null) {

                        // When a filtered view is showing, removed members also have to leave
                        // filteredMembers, or that view would still list them. The contains check
                        // limits the second removal to members that are actually shown.
                        if (activity.filteredMembers != null && activity.filteredMembers.size() > 0) {
                            for (int k = 0; k < AtListActivityNew.selectedMembers.size(); k++) {
                                activity.members.remove(AtListActivityNew.selectedMembers.get(k));
                                if (activity.filteredMembers.contains(AtListActivityNew.selectedMembers.get(k))) {
                                    activity.filteredMembers.remove(AtListActivityNew.selectedMembers.get(k));
                                }
                            }
                        } else {
                            for (int k = 0; k < AtListActivityNew.selectedMembers.size(); k++) {
                                activity.members.remove(AtListActivityNew.selectedMembers.get(k));
                            }
                        }

                        ChatMessage message = new ChatMessage();
                        message.setChatId(activity.roomCode);
                        message.setTo("  ");
                        // The event gets its own copy of the members, because selectedMembers is
                        // cleared right after the event is enqueued.
                        List list = new ArrayList<>();
                        list.addAll(AtListActivityNew.selectedMembers);
                        message.setMembers(list);
                        GroupTaskProcessor.getInstance().enqueue(new MembersRemovedEvent(message));

                        activity.memberListAdapter.notifyDataSetChanged();
                    }
                    AtListActivityNew.selectedMembers.clear();
                    CommonUtil.showToast("删除成功");
                    // After the clear nothing is selected, so the button is disabled and its count
                    // reads zero.
                    activity.deleteButton.setEnabled(false);
                    activity.deleteButton.setText("删除(0)");

                } else {
                    CommonUtil.showToast(msg);
                    if (activity.filteredMembers != null && activity.filteredMembers.size() > 0) {
                        for (int k = 0; k < AtListActivityNew.selectedMembers.size(); k++) {
                            // Each selected member is found by indexOf in members (and also in
                            // filteredMembers while that view is showing), and its isSelected flag
                            // is cleared so that the checkboxes match the emptied selection.
                            activity.members.get(activity.members.indexOf(AtListActivityNew.selectedMembers
                                    .get(k))).isSelected = false;
                            if (activity.filteredMembers.contains(AtListActivityNew.selectedMembers.get(k))){
                                activity.filteredMembers.get(activity.filteredMembers.indexOf(AtListActivityNew.selectedMembers
                                        .get(k))).isSelected = false;
                            }
                        }
                    } else {
                        for (int k = 0; k < AtListActivityNew.selectedMembers.size(); k++) {
                            activity.members.get(activity.members.indexOf(AtListActivityNew.selectedMembers
                                    .get(k))).isSelected = false;
                        }
                    }

                    AtListActivityNew.selectedMembers.clear();
                    activity.deleteButton.setEnabled(true);
                    activity.memberListAdapter.notifyDataSetChanged();
                    activity.deleteButton.setText("删除(0)");
                }
            } catch (Exception e) {
                CommonUtil.showToast("删除失败");
                activity.deleteButton.setEnabled(true);
            }

        } else {
            CommonUtil.showToast("删除失败");
            activity.deleteButton.setEnabled(true);
        }
        // Runs after every onSuccess path, including the empty-body path and the parse-error path.
        activity.closeWaitDialog();
    }
}
