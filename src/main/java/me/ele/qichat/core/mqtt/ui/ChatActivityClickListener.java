/*
 * Handles clicks for the chat screen's buttons, dispatched on view id, and only reads and drives
 * state owned by the activity. The emoji and more buttons toggle: pressing one while its panel is
 * already showing calls showBottom(1), otherwise that panel's own mode. Each then stops scrolling
 * and keeps the list at its bottom. Unknown ids are ignored.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;

import com.support.util.ToastUtils;

import me.ele.qichat.R;

class ChatActivityClickListener implements View.OnClickListener {

    final ChatActivityNew activity;

    ChatActivityClickListener(ChatActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendBtn:
                // Mode 0 is chosen while the record button is hidden and mode 1 otherwise; the
                // more grid is hidden in both cases.
                if (activity.recordButton.getVisibility() == View.GONE) {
                    activity.showBottom(0);
                } else {
                    activity.showBottom(1);
                }

                activity.moreGrid.setVisibility(View.GONE);
                break;

            case R.id.iv_headback:
                activity.onBackPressed();
                break;

            case R.id.btn_headtext:
                activity.openChatDetail();
                break;

            case R.id.btn_send:
                // Sends whatever text is in the edit box to the current chat, with false as the
                // last flag.
                activity.sendTextWithAt(activity.chatId, activity.chatName, activity.chatType, activity.messageEdit.getText().toString(), false);
                break;

            case R.id.msgText:
                activity.moreGrid.setVisibility(View.GONE);
                activity.expressionView.setVisibility(View.GONE);

                // Scrolling is only touched once the adapter exists.
                if (activity.adapter != null) {
                    activity.recyclerView.stopScroll();
                    activity.layoutManager.setKeepBottom(true);
                }
                break;

            case R.id.expBtn:
                if (activity.bottomLayout.getVisibility() == View.VISIBLE && activity.expressionView.getVisibility() == View.VISIBLE) {
                    activity.showBottom(1);
                } else {
                    activity.showBottom(2);
                }

                activity.recyclerView.stopScroll();
                activity.layoutManager.setKeepBottom(true);

                break;

            case R.id.moreBtn:
                if (activity.bottomLayout.getVisibility() == View.VISIBLE && activity.moreGrid.getVisibility() == View.VISIBLE) {
                    activity.showBottom(1);
                }else{
                    activity.showBottom(3);
                }

                activity.recyclerView.stopScroll();
                activity.layoutManager.setKeepBottom(true);

                break;

            case R.id.sendOther:
                // Edit mode is left only when forwarding reports success, so a failed forward
                // keeps the selection.
                boolean isSuccess = activity.forwardSelected();
                if (isSuccess) {
                    activity.exitEditMode();
                }
                break;

            case R.id.deleteMul:
                // A null or empty selection only shows a toast; otherwise edit mode is exited
                // before the selected messages are deleted.
                if (activity.selectedMessages == null || activity.selectedMessages.size() == 0) {
                    ToastUtils.show(activity.activity, "至少选择一项");
                } else {
                    activity.exitEditMode();
                    activity.deleteSelected();
                }
                break;

            default:
                break;
        }
    }
}
