/*
 * Removes a contact from the selection when its tag view is tapped. The Contact stored as the
 * view's tag is unselected and dropped from selectedContacts, and the tree list is refreshed. The
 * tag view is then removed and the confirm button's count redrawn, for example from "确定(3)" to
 * "确定(2)". Views without a Contact tag are ignored.
 */
package me.ele.qichat.ui.contacts;

import android.view.View;

import me.ele.qichat.app.bean.Contact;

class SelectedTagClickListener implements View.OnClickListener {

    final ContactsActivity activity;

    SelectedTagClickListener(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof Contact) {
            Contact cont = (Contact) tag;
            cont.setSelected(false);
            activity.selectedContacts.remove(cont);
            activity.contactAdapter.notifyDataSetChanged();
            activity.selectedLayout.removeView(v);
            activity.confirmButton
                .setText("确定(" + activity.selectedContacts.size() + ")");
        }
    }
}
