/*
 * Handles the newest stored page that onFinish requests when a fetch brought nothing and the list
 * is empty. A null or empty page hides the footer; otherwise the footer shows idle and the emails
 * are appended.
 */
package me.ele.qichat.ui.mail.adapter;

import java.util.List;

import me.ele.qichat.app.bean.Email;
import me.ele.qichat.app.bean.dao.OnPullBeansListener;

class LatestPageListener implements OnPullBeansListener<Email> {
    final InboxFragment fragment;

    LatestPageListener(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullBeans(List<Email> result) {
        if (result == null || result.size() <= 0) {
            fragment.listView.setFooterVisible(false);
            fragment.adapter.notifyDataSetChanged();
            return;
        }
        fragment.listView.setFooterVisible(true);
        fragment.listView.setIsLoading(false);
        fragment.insertBeans(result);
    }
}
