package me.ele.qichat.app.contact.presenter;

import me.ele.qichat.core.mqtt.dispatch.RecentContactListener;

class RecentContactChangeListener implements RecentContactListener {

    final ContactPresenter presenter;

    RecentContactChangeListener(ContactPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRecentContactChange() {
        // Queued on the presenter's single executor, behind any load already running; nothing
        // once the presenter is destroyed.
        presenter.loadContact();
    }
}
