/*
 * Applies one of four batch actions from the edit-mode dialog to each email in the fragment's
 * selectedEmails. Each email is changed in memory, written through emailDao, then sent to
 * mailService with its UID and the fragment's mailType. InboxFragment.onClick has to fill
 * selectedEmails before editFlag opens the dialog. After any choice the fragment's edit mode is
 * toggled.
 */
package me.ele.qichat.ui.mail.adapter;

import android.content.DialogInterface;

import me.ele.qichat.app.bean.Email;

class FlagMenuListener implements DialogInterface.OnClickListener {
    private final InboxFragment fragment;

    FlagMenuListener(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the position in the item array that editFlag builds, so these cases must keep
        // the same order as those labels: 0 read, 1 unread, 2 flag, 3 unflag.
        switch (which) {
            case 0:
                for (int i = 0; i < fragment.selectedEmails.size(); i++) {
                    Email email = fragment.selectedEmails.get(i);
                    email.setRead(true);
                    fragment.emailDao.update(email);
                    fragment.mailService.setRead(email.getUID(), email.isRead(), fragment.mailType);
                }
                break;
            case 1:
                for (int i = 0; i < fragment.selectedEmails.size(); i++) {
                    Email email = fragment.selectedEmails.get(i);
                    email.setRead(false);
                    fragment.emailDao.update(email);
                    fragment.mailService.setRead(email.getUID(), email.isRead(), fragment.mailType);
                }
                break;
            case 2:
                for (int i = 0; i < fragment.selectedEmails.size(); i++) {
                    Email email = fragment.selectedEmails.get(i);
                    email.setFlag(true);
                    fragment.emailDao.update(email);
                    fragment.mailService.setFlag(email.getUID(), email.isFlag(), fragment.mailType);
                }
                break;
            case 3:
                for (int i = 0; i < fragment.selectedEmails.size(); i++) {
                    Email email = fragment.selectedEmails.get(i);
                    email.setFlag(false);
                    fragment.emailDao.update(email);
                    fragment.mailService.setFlag(email.getUID(), email.isFlag(), fragment.mailType);
                }
                break;
        }
        // This runs for any index, including unmatched ones. The toggle also rebuilds the edit
        // tabs and redraws the list, so the loops above do not redraw themselves.
        fragment.editMode();
    }
}
