package me.ele.qichat.signin.activity;

import android.text.TextUtils;
import android.widget.CompoundButton;

/**
 * Copies a row toggle's new state into the reminder at the position in the button's tag, then
 * refreshes so the row's enabled look updates and the list is saved.
 */
class RemindToggleListener implements CompoundButton.OnCheckedChangeListener {

    final RemindAdapter adapter;


    RemindToggleListener(RemindAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String tag = buttonView.getTag() + "";
        if (!TextUtils.isEmpty(tag)) {
            // The tag is the row position that getView sets before attaching this listener.
            int position = Integer.parseInt(tag);
            adapter.getItem(position).setEnable(isChecked);
            adapter.notifyDataSetChanged();
        }
    }
}
