/*
 * Handler base that callers extend to receive onReceiveFinish; toast queues a ToastRunnable so the
 * toast is shown on this handler's thread with its context.
 */
package me.ele.qichat.core.mail;

import android.content.Context;
import android.os.Handler;

public abstract class MailResultHandler extends Handler {
    Context context;

    public MailResultHandler(Context context) {
        this.context = context;
    }

    public abstract void onReceiveFinish(int type, boolean isSuccess, int count);

    public void toast(String str) {
        post(new ToastRunnable(this, str));
    }
}
