/*
 * Replaces the fragment's emails field with the list emailDao returns, then redraws; InboxFragment
 * uses it to reload after a search returns.
 */
package me.ele.qichat.ui.mail.adapter;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.app.bean.Email;
import me.ele.qichat.app.bean.dao.OnPullBeansListener;

class InitialPageListener implements OnPullBeansListener<Email> {
    final InboxFragment fragment;

    InitialPageListener(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullBeans(List<Email> result) {
        fragment.emails = (ArrayList) result;
        fragment.adapter.notifyDataSetChanged();
    }
}
