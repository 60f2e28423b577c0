/*
 * Worker thread that fetches visible mobile numbers synchronously, rebuilds the phone contact
 * database from them, and reports MSG_UPDATE_SUCCEED or MSG_UPDATE_FAILED to the handler if one
 * was given.
 */
package me.ele.qichat.core.sync;

import android.os.Handler;

import java.util.List;

import me.ele.qichat.app.webbean.VisibleMobile;
import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.db.PhoneContactDatabase;

public class VisibleMobileSyncThread extends Thread {
    Handler handler;

    public VisibleMobileSyncThread(Handler h){
        super();
        handler = h;
    }

    @Override
    public void run() {
        List<VisibleMobile> details = ChatApi.syncPostGetVisibleMobiles();
        // A null result counts as failure, and GenerateDB is not called.
        if (details == null){
            if (handler != null){
                handler.sendEmptyMessage(DbUpdater.MSG_UPDATE_FAILED);
            }
            return;
        }
        PhoneContactDatabase.getInstance().GenerateDB(details);
        if (handler != null){
            handler.sendEmptyMessage(DbUpdater.MSG_UPDATE_SUCCEED);
        }
    }
}
