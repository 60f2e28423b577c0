/*
 * Handles the single-row menu that itemMore opens: index 0 toggles read state and index 1 toggles
 * the flag. The email is captured when the dialog opens. Each choice updates it, writes it through
 * emailDao, sends the new value to mailService with the fragment's mailType, and redraws.
 */
package me.ele.qichat.ui.mail.adapter;

import android.content.DialogInterface;

import me.ele.qichat.app.bean.Email;

class MoreMenuListener implements DialogInterface.OnClickListener {
    private final InboxFragment fragment;
    private final Email email;

    MoreMenuListener(InboxFragment fragment, Email email) {
        this.fragment = fragment;
        this.email = email;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cancel button has a null listener, so only these two indices reach here.
        switch (which) {
            case 0:
                this.email.setRead(!this.email.isRead());
                this.fragment.emailDao.update(this.email);
                this.fragment.mailService.setRead(this.email.getUID(), this.email.isRead(), this.fragment.mailType);
                this.fragment.adapter.notifyDataSetChanged();
                break;
            case 1:
                this.email.setFlag(!this.email.isFlag());
                this.fragment.emailDao.update(this.email);
                this.fragment.mailService.setFlag(this.email.getUID(), this.email.isFlag(), this.fragment.mailType);
                this.fragment.adapter.notifyDataSetChanged();
                break;
        }
    }
}
