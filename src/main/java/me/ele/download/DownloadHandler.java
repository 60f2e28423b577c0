/*
 * Bridges download worker threads to a Handler thread: tasks post state codes as Messages, and
 * handleMessage turns each code back into one of six abstract callbacks, with progress and speed
 * carried in arg1 and arg2.
 */
package me.ele.download;

import android.os.Handler;
import android.os.Message;

import me.ele.download.task.DownloadInfo;

@SuppressWarnings("WeakerAccess")
public abstract class DownloadHandler extends Handler {

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so callbacks run
     * on whichever thread created the subclass instance.
     */
    public DownloadHandler() {
    }

    void postState(DownloadTask2 task, int state) {
        postStateWithArgs(task, state, 0, 0);
    }

    void postStateWithArgs(DownloadTask2 task, int state, int arg1, int arg2) {
        // Message.obtain reuses pooled messages and already sets what and the target handler;
        // sendMessage then queues it, so the callback runs later on the handler's thread, not on
        // the posting worker.
        Message msg = Message.obtain(this, state);
        msg.what = state;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = task;
        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        DownloadTask2 task = (DownloadTask2) msg.obj;
        // what: 1 start, 2 wait, 3 progress, 4 finish, 5 fail, 6 cancel
        switch (msg.what) {
            case DownloadInfo.STATE_START:
                onStart(task);
                break;
            case DownloadInfo.STATE_WAITING:
                onWait(task);
                break;
            case DownloadInfo.STATE_LOADING:
                onProgress(task, msg.arg1, msg.arg2);
                break;
            case DownloadInfo.STATE_LOAD_SUCCESS:
                onLoadSuccess(task);
                break;
            case DownloadInfo.STATE_LOAD_FAIL:
                onLoadFail(task);
                break;
            case DownloadInfo.STATE_LOAD_CANCEL:
                onCancel(task);
                break;
            default:
                // nothing to do
                break;
        }
    }

    public abstract void onCancel(DownloadTask2 task);

    public abstract void onLoadFail(DownloadTask2 task);

    public abstract void onLoadSuccess(DownloadTask2 task);

    public abstract void onProgress(DownloadTask2 task, int progress, int speed);

    public abstract void onStart(DownloadTask2 task);

    public abstract void onWait(DownloadTask2 task);
}
