/*
 * Handles an older page read from the store for onLoadMore and decides what comes next. After the
 * page is appended, an oldest email at index 1 ends paging. A full page of 10 leaves load-more
 * available. A shorter page falls through to receiveOldByUID from the last UID, and swipeLayout
 * stays disabled.
 */
package me.ele.qichat.ui.mail.adapter;

import java.util.List;

import me.ele.qichat.app.bean.Email;
import me.ele.qichat.app.bean.dao.OnPullBeansListener;

class OlderPageListener implements OnPullBeansListener<Email> {
    final InboxFragment fragment;

    OlderPageListener(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullBeans(List<Email> result) {
        this.fragment.insertBeans(result);
        if (this.fragment.emails.get(this.fragment.emails.size() - 1).getIndex() == 1) {
            this.fragment.listView.setIsLoading(false, "没有更多数据了");
            this.fragment.listView.setFooterEnable(false);
            this.fragment.swipeLayout.setEnabled(true);
        } else if (result.size() == 10) {
            this.fragment.listView.setIsLoading(false, "加载更多");
            this.fragment.swipeLayout.setEnabled(true);
        } else {
            this.fragment.mailService.receiveOldByUID(this.fragment.emails.get(this.fragment.emails.size() - 1).getUID(),
                    this.fragment.mailType);
        }
    }
}
