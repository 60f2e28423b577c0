/*
 * Turns a tap on the more-actions grid into the matching ChatMoreActionListener call, reading
 * showExtended and actionListener from the adapter at tap time. The position mapping mirrors
 * ChatMoreAdapter.getView: extended mode puts telephone and SMS at positions 0 and 1, which shifts
 * the four shared actions to positions 2 through 5.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;
import android.widget.AdapterView;

class ChatMoreItemClickListener implements AdapterView.OnItemClickListener {

    final ChatMoreAdapter adapter;

    ChatMoreItemClickListener(ChatMoreAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no action listener set, every tap is dropped.
        if (adapter.actionListener != null) {
            if (adapter.showExtended) {
                switch (position) {
                    case 0:
                        adapter.actionListener.onTelephoneClick();
                        break;
                    case 1:
                        adapter.actionListener.onSendSMSClick();
                        break;
                    case 2:
                        adapter.actionListener.onTakePhotoClick();
                        break;
                    case 3:
                        adapter.actionListener.onChoosePictureClick();
                        break;
                    case 4:
                        adapter.actionListener.onShareLocationClick();
                        break;
                    case 5:
                        adapter.actionListener.onSmallVideoClick();
                        break;
                }
            } else {
                // For example, position 2 means share location here but take photo in extended
                // mode; positions with no case fall through silently.
                switch (position) {
                    case 0:
                        adapter.actionListener.onTakePhotoClick();
                        break;
                    case 1:
                        adapter.actionListener.onChoosePictureClick();
                        break;
                    case 2:
                        adapter.actionListener.onShareLocationClick();
                        break;
                    case 3:
                        adapter.actionListener.onSmallVideoClick();
                        break;
                }
            }
        }
    }
}
