/*
 * Handles the two delete controls of a row: the icon swipes its row open, and the revealed text
 * removes the reminder at the tagged position and refreshes the list, which also saves it.
 */
package me.ele.qichat.signin.activity;

import android.view.View;

import me.ele.qichat.R;

class RemindItemClickListener implements View.OnClickListener {

    final RemindAdapter adapter;


    RemindItemClickListener(RemindAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivDel:
                // The icon's grandparent is taken as the row view holding llLeft and tvDelete,
                // which swipeOpen animates.
                adapter.swipeOpen((View) view.getParent().getParent());
                break;

            case R.id.tvDelete:
                adapter.closeSwipe();
                // The position is the tag set in getView; the size check skips a position no
                // longer in the list.
                int position = Integer.parseInt(view.getTag() + "");
                if (adapter.activity.reminders != null && adapter.activity.reminders.size() > position) {
                    adapter.activity.reminders.remove(position);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
