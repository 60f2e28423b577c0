/*
 * Connects the contact tab view to the repository. loadContact queues LoadRecentContactTask on a
 * single-thread executor, so loads run one at a time in submission order. Each result is posted to
 * ContactHandler, which passes it to the view. Creating the presenter registers a listener that
 * reloads on recent-contact changes. destroy undoes the registration, stops the executor and drops
 * pending messages, after which loadContact does nothing.
 */
package me.ele.qichat.app.contact.presenter;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.ele.qichat.app.contact.data.ContactRepository;
import me.ele.qichat.app.contact.model.Contact2;
import me.ele.qichat.app.contact.tab.ContactTabView;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;

public class ContactPresenter {

    ContactTabView view;

    /**
     * Created with the presenter, so results are handled on the constructing thread's looper.
     */
    Handler handler = new ContactHandler(this);

    ExecutorService executor = Executors.newSingleThreadExecutor();

    public ContactPresenter(ContactTabView view) {
        this.view = view;
        RoomManager.registerSingleChatChangeListener(new RecentContactChangeListener(this));
    }

    public void destroy() {
        // The static listener slot would otherwise keep this presenter and its view.
        RoomManager.unregisterSingleChatChangeListener();
        executor.shutdownNow();
        // A null token removes all pending messages, so no result reaches the view after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    public void generateDefault() {
        List<Contact2> list = ContactRepository.getInstance().generateDefault();
        view.updataContact(list);
    }

    public void loadContact() {
        // After shutdown, execute would throw RejectedExecutionException, so this check turns it
        // into a silent no-op.
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(new LoadRecentContactTask(this));
    }
}
