package me.ele.qichat.ui.meeting;

import android.view.View;

import me.ele.qichat.R;

/**
 * Opens the people-count or the date picker for the tab that was tapped.
 */
class TabClickListener implements View.OnClickListener {
    final OrderActivity activity;

    TabClickListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_num_tv:
                activity.showPeopleCountPicker();
                break;
            case R.id.choose_date_tv:
                activity.showDatePicker();
                break;
        }
    }
}
