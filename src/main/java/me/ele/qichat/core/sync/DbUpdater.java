/*
 * Base class for syncing a table in the background. update() checks a busy flag and a timeout,
 * stamps the start time, fetches a token, then posts a request whose response goes to the
 * subclass's onDataReceived. Results arrive on handler as MSG_* codes. Its callback clears the
 * busy flag, runs the matching hook and forwards the code once to replyHandler. Subclasses supply
 * the preferences key and parse the response. When MSG_UPDATE_SUCCEED is handled, the stamped time
 * is saved and sent as updateTime on later incremental requests.
 */
package me.ele.qichat.core.sync;

import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.ele.qichat.app.App;
import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.util.ConfigStore;
import me.ele.qichat.core.util.TokenManager;

import com.support.util.Logger;
import com.support.util.PrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DbUpdater {
    public final static String SP_CONT_UPDATETIME = "contacts_table_updatetime";
    public final static String SP_DEPT_UPDATETIME = "dept_table_updatetime";
    public static final String SP_WHITEDB_UPDATETIME = "sp_whitelist_updatetime";
    public final static String SP_DB_WRITE_TIME = "db_write_time";
    public static final int MSG_UPDATE_SUCCEED = 1223;
    public static final int MSG_UPDATE_FAILED = 1224;
    public static final int MSG_IS_UPDATING = 1225;
    public static final int MSG_HAS_UPDATED_TODAY = 1226;
    /**
     * Shared by every updater; a cached pool creates threads on demand and reuses idle ones.
     */
    protected static ExecutorService executor;
    protected static String dbPath;

    static {
        String pkName = App.context.getPackageName();
        // Environment.getDataDirectory() is normally /data, giving for example
        // /data/data/<package>/databases.
        dbPath = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + pkName + "/databases";
        executor = Executors.newCachedThreadPool();
    }

    /**
     * Built with the no-Looper Handler constructor, so it binds to the constructing thread's
     * Looper, and that thread must have one.
     */
    protected Handler handler;
    /**
     * Set by updateAll; while true, update() skips the timeout check and requests with an empty
     * updateTime.
     */
    protected boolean fullUpdate;
    /**
     * Receives one copy of the next result code handled, then is cleared by UpdateHandlerCallback.
     */
    protected Handler replyHandler;
    /**
     * Taken when an update starts; saved under getSpKey() only on success.
     */
    protected String updateTime;
    protected String dbName, tableName, logTag;
    protected HttpCallback updateCallback;
    /**
     * Busy flag, set in update() and cleared when a success or failure message is handled.
     */
    private boolean updating = false;

    public DbUpdater(String dbName, String tableName, String logTag) {
        handler = new Handler(new UpdateHandlerCallback(this));
        updateCallback = new UpdateResponseCallback(this);

        this.dbName = dbName;
        this.tableName = tableName;
        this.logTag = logTag;
    }

    public static String getDate() {
        // kk yields hours 1-24, so 2:05:09 pm prints its time part as 14:05:09 and midnight as 24.
        return DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString();
    }

    protected abstract String getSpKey();

    private boolean isTimeout() {
        // Compares the current time with the stored timeout instant, e.g. stored 1000 and now 1001
        // gives true.
        long updateTime = ConfigStore.getContDataTimeout(App.context);
        long curTime = System.currentTimeMillis();
        return curTime > updateTime;
    }

    private void saveUpdateTime() {
        PrefsUtils.put(App.context, getSpKey(), updateTime);
    }

    protected void onUpdateSucceed() {
        saveUpdateTime();
        Logger.i(logTag + "数据库更新成功！");
    }

    protected void onUpdateFailed() {
        Logger.i(logTag + "数据库更新失败！");
    }

    protected void onRequestFailed() {
        Logger.i(logTag + "数据库请求失败！onFailue");
        // Routed through handler so that the busy flag is cleared and replyHandler is notified on
        // the handler's thread.
        handler.sendEmptyMessage(MSG_UPDATE_FAILED);
    }

    protected void onTokenFailed() {
        Logger.i("获取 Token 失败，" + logTag + "数据库无法更新！");
        handler.sendEmptyMessage(MSG_UPDATE_FAILED);
    }

    protected void onUpdating() {
        Logger.i(logTag + "数据库正在更新中。。。。。。。。。。。。。");
    }

    protected void onUpdatedToday() {
        Logger.i(logTag + "今天已经更新成功过，无需再次更新！");
    }

    protected abstract void onDataReceived(String response);

    protected String getLastUpdateTime() {
        // Empty string when no update has succeeded yet, which the server receives the same way as
        // a full update.
        return (String) PrefsUtils.get(App.context, getSpKey(), "");
    }

    protected void requestData(String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("tablename", tableName);
            // An empty updateTime requests the whole table; otherwise the last successful stamp is
            // sent.
            if (fullUpdate) {
                json.put("updateTime", "");
            } else {
                json.put("updateTime", getLastUpdateTime());
            }

            // One request covers a fixed row range of 0 to 100000.
            json.put("start", 0);
            json.put("end", 100000);
            ChatApi.postContsRequest(json, updateCallback);
            Logger.i(logTag + "数据库请求：" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    /**
     * The busy flag and updateTime are set before the asynchronous token call, so a second call
     * during the fetch gets MSG_IS_UPDATING instead of starting another request.
     */
    public void update() {
        if (isUpdating()) {
            handler.sendEmptyMessage(MSG_IS_UPDATING);
        } else {
            if (fullUpdate || isTimeout()) {
                setUpdating(true);
                updateTime = getDate();
                TokenManager.getInstance().getToken(new UpdateTokenCallback(this));
            } else {
                handler.sendEmptyMessage(MSG_HAS_UPDATED_TODAY);
            }
        }
    }

    /**
     * The reply handler receives the next code handled, including MSG_IS_UPDATING when an update
     * is already running.
     */
    public void updateAll(Handler handler) {
        replyHandler = handler;
        fullUpdate = true;
        update();
    }

}
