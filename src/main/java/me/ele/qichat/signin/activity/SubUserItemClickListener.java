/*
 * Switches the viewed user when a contact is tapped in the drawer. A different contact's uid and
 * name replace the activity's current ones before refreshData reloads, and the drawer is then
 * closed without animation. Section header clicks are ignored.
 */
package me.ele.qichat.signin.activity;

import android.view.View;
import android.widget.AdapterView;

import com.support.widget.SectionedItemClickListener;

class SubUserItemClickListener extends SectionedItemClickListener {
    final SignInRecordActivity activity;

    SubUserItemClickListener(SignInRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
        ContactGroup group = this.activity.filteredGroups.get(section);
        if (group != null) {
            Contact2 contact = (Contact2) this.activity.subUserAdapter.getItem(section, position);
            // Tapping the already-viewed user skips the reload and only closes the drawer.
            if (!this.activity.userId.equals(contact.uid)) {
                this.activity.userName = contact.psnname;
                this.activity.userId = contact.uid;
                this.activity.refreshData();
            }
            this.activity.closeDrawerIfOpen(false);
        }
    }

    @Override
    public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {
    }
}
