/*
 * Applies mail edits broadcast from other screens to the fragment's list. Each action carries an
 * Email extra. The receiver finds the shown email with the same type and UID, then either reuses
 * the fragment's row methods or updates the email directly, so the store, the server and the
 * adapter all see the change. Only the first matching row is touched.
 */
package me.ele.qichat.ui.mail.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import me.ele.qichat.app.bean.Email;

class MailActionReceiver extends BroadcastReceiver {
    final InboxFragment fragment;

    MailActionReceiver(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Prefixing "" turns a null action into the text "null", so the equals checks below never
        // throw.
        String action = "" + intent.getAction();
        if (action.equals("xj.saveCG")) {
            // This action applies only when mailType is 2: it starts a refresh and drops the shown
            // row whose UID matches the saved email.
            if (this.fragment.mailType == 2) {
                this.fragment.swipeLayout.setRefreshing(true);
                this.fragment.onRefresh();
                Email email = (Email) intent.getSerializableExtra("email");
                if (email != null) {
                    for (int i = 0; i < this.fragment.emails.size(); i++) {
                        if (this.fragment.emails.get(i).getUID() == email.getUID()) {
                            this.fragment.emails.remove(i);
                            this.fragment.adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        } else if (action.equals("xj.mail.del")) {
            Email bean = (Email) intent.getSerializableExtra("bean");
            if (bean.getType() == this.fragment.mailType) {
                for (int i = 0; i < this.fragment.emails.size(); i++) {
                    if (bean.getUID() == this.fragment.emails.get(i).getUID()) {
                        // A throwaway View carries the matched email as its tag, because itemDel
                        // and itemFlag read their email from the view's tag.
                        View view = new View(this.fragment.activity);
                        view.setTag(this.fragment.emails.get(i));
                        this.fragment.itemDel(view);
                        return;
                    }
                }
            }
        } else if (action.equals("xj.mail.flag")) {
            Email bean = (Email) intent.getSerializableExtra("bean");
            if (bean.getType() == this.fragment.mailType) {
                for (int i = 0; i < this.fragment.emails.size(); i++) {
                    if (bean.getUID() == this.fragment.emails.get(i).getUID()) {
                        // itemFlag flips the flag again. Setting the opposite first leaves it
                        // equal to bean.isFlag().
                        this.fragment.emails.get(i).setFlag(!bean.isFlag());
                        View view = new View(this.fragment.activity);
                        view.setTag(this.fragment.emails.get(i));
                        this.fragment.itemFlag(view);
                        return;
                    }
                }
            }
        } else if (action.equals("xj.mail.read")) {
            Email bean = (Email) intent.getSerializableExtra("bean");
            if (bean.getType() == this.fragment.mailType) {
                for (int i = 0; i < this.fragment.emails.size(); i++) {
                    if (bean.getUID() == this.fragment.emails.get(i).getUID()) {
                        Email email = this.fragment.emails.get(i);
                        // The read state is copied from the broadcast rather than toggled, then
                        // persisted and sent to the server like a menu change.
                        email.setRead(bean.isRead());
                        this.fragment.emailDao.update(email);
                        this.fragment.mailService.setRead(email.getUID(), email.isRead(), this.fragment.mailType);
                        this.fragment.adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }
}
