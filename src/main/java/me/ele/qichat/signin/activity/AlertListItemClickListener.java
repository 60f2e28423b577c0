/*
 * Opens the tapped reminder in SetActivity with request code 2, passing the Remind as the "bean"
 * extra, but only after the adapter has had the chance to consume the tap.
 */
package me.ele.qichat.signin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import me.ele.qichat.app.webbean.Remind;

class AlertListItemClickListener implements AdapterView.OnItemClickListener {

    final SignInAlertListActivity activity;


    AlertListItemClickListener(SignInAlertListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // dismissSwipe returns false only in edit mode with no swiped row, so a tap opens the
        // editor only then; otherwise it just closes an open swipe or is dropped.
        if (activity.adapter != null && !activity.adapter.dismissSwipe()) {

            // The position is stored on the activity before launching, so it is known which entry
            // is being edited.
            activity.editIndex = position;
            Remind reminder = activity.reminders.get(position);
            Intent intent = new Intent(activity.activity,
                    SetActivity.class);
            intent.putExtra("bean", reminder);
            activity.startActivityForResult(intent, 2);
        }
    }
}
