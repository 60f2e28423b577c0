/*
 * A Handler that passes each message to a Handler.Callback held only through a WeakReference, so
 * it does not keep the callback reachable. Once the callback is collected, messages are silently
 * dropped.
 */
package me.ele.qichat.app.view.scalablevideoview;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler<T extends Handler.Callback> extends Handler {

    protected WeakReference<T> containerRef;

    public WeakHandler(T callback) {
        this(new WeakReference<T>(callback));
    }

    public WeakHandler(WeakReference<T> ref) {
        containerRef = ref;
    }

    public T getContainer() {
        return containerRef.get();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        T container = getContainer();
        if (container != null) {
            container.handleMessage(msg);
        }
    }
}
