/*
 * Runs on the presenter's executor: it fetches the recent-contact list off the handler thread and
 * sends it to the handler.
 */
package me.ele.qichat.app.contact.presenter;

import me.ele.qichat.app.contact.data.ContactRepository;

class LoadRecentContactTask implements Runnable {

    final ContactPresenter presenter;

    LoadRecentContactTask(ContactPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // Takes a pooled Message rather than allocating a new one each time.
        android.os.Message msg = android.os.Message.obtain();
        msg.obj = ContactRepository.getInstance().getRecentContact();
        presenter.handler.sendMessage(msg);
    }
}
