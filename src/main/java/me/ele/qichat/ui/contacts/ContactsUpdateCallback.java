/*
 * Handler callback that counts the results of a batch of database updates and acts once three have
 * arrived. Each success or failure message adds one. On the third, the wait dialog closes and
 * either a failure toast is shown or a fresh ContactTreeAdapter is built. The new adapter gets the
 * selected and uncancelable contacts, uses the activity as its click listener, and is attached to
 * the list view. The counter and error flag then reset, so the next batch starts from zero.
 */
package me.ele.qichat.ui.contacts;

import android.os.Handler;
import android.os.Message;

import com.support.util.ToastUtils;

import me.ele.qichat.app.contacts.ContactTreeAdapter;
import me.ele.qichat.core.sync.DbUpdater;
import me.ele.qichat.core.util.ConfigStore;

class ContactsUpdateCallback implements Handler.Callback {

    final ContactsActivity activity;
    /**
     * Number of updates finished in the current batch, checked against 3 after every message.
     */
    int completedCount;
    /**
     * Stays true for the rest of the batch, so one failure among the three makes the whole update
     * report failure.
     */
    boolean hasError;

    ContactsUpdateCallback(ContactsActivity activity) {
        this.activity = activity;
        this.completedCount = 0;
        this.hasError = false;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            // one update finished successfully
            case DbUpdater.MSG_UPDATE_SUCCEED:
                completedCount++;
                break;

            // one update finished with an error
            case DbUpdater.MSG_UPDATE_FAILED:
                completedCount++;
                hasError = true;
                break;

            // Other message codes count nothing, so they cannot complete a batch.
            default:
                break;
        }

        // Example: success, failure, success gives a count of 3 with hasError true, so only the
        // failure toast appears and the old adapter stays in place.
        if (completedCount == 3) {
            activity.closeWaitDialog();
            if (hasError) {
                ToastUtils.show(activity.activity, "更新失败！");
            } else {
                activity.contactAdapter = new ContactTreeAdapter(activity,
                    activity.contactListView, ConfigStore.isWhiteName(activity.activity));
                activity.contactAdapter.setsCont(activity.selectedContacts);
                activity.contactAdapter.setUncancelableCont(activity.uncancelableContacts);
                activity.contactAdapter.setOnContactClickListener(activity);
                activity.contactListView.setAdapter(activity.contactAdapter);
                activity.contactListView.setOnItemClickListener(activity.contactAdapter);
                activity.tos("更新完毕！");
            }
            completedCount = 0;
            hasError = false;
        }
        // Returning true tells the Handler the message is handled, so its own handleMessage is not
        // called.
        return true;
    }
}
