/*
 * A process-wide singleton that starts flag syncs for emails and passes changed emails on to
 * registered listeners. FlagSyncTask calls back removeTask, and calls messageChangeCallback when
 * something changed.
 */
package me.ele.qichat.core.mail;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.app.bean.Email;

/**
 * @Description: 监听邮件状态同步
 */
public class MessageTaskManager {

    // 同一封邮件两次同步之间的最短间隔（毫秒）
    public static final int CD = 1000 * 60 * 3;

    private static MessageTaskManager instance;

    private List<MessageChangeListener> listeners;

    private MessageTaskManager(){
        listeners = new ArrayList<>();
    }

    public static MessageTaskManager getInstance(){
        if(instance == null)
            instance = new MessageTaskManager();
        return instance;
    }

    public void addOnMessageChangeListener(MessageChangeListener l){
        if(!listeners.contains(l))
            listeners.add(l);
    }

    /**
     * Example: an email updated 200000 ms ago is past the 180000 ms cooldown and is synced. An
     * update time of 0, or a drafts email (type 2), is never synced here.
     */
    public void addTask(Email email){
        if(email.getUpdateTime() != 0 && (System.currentTimeMillis() - email.getUpdateTime()) > CD
                && email.getType() != 2){
            new FlagSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, email);
        }
    }

    public void removeTask(Email email){
    }

    /**
     * Runs on the caller's thread; for FlagSyncTask that is the main thread.
     */
    public void messageChangeCallback(Email email){
        for(MessageChangeListener l : listeners){
            l.onMessageChange(email);
        }
    }

    public void removeOnMessageChangeListener(MessageChangeListener l){
        listeners.remove(l);
    }
}
