/*
 * Builds the workbench JSON from the WORK_BENCH and more lists in a map and stores it in internal
 * storage under WORK_BENCH_KEY. It then tells the callback and queues the same text for upload on
 * the presenter's single-thread executor. Each run holds a lock on the class, so saves from any
 * presenter run one at a time.
 */
package me.ele.qichat.app.work.workbench2;

import java.util.HashMap;
import java.util.List;

import me.ele.qichat.app.App;
import me.ele.qichat.app.work.model.WorkItem;
import me.ele.qichat.app.work.workbench.WorkBenchManager;

import com.support.util.PrefsUtils;
import com.support.util.Logger;
import com.support.util.StorageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SaveWorkRunnable implements Runnable {
    final WorkPresenter presenter;

    final HashMap workMap;
    final SaveCallback callback;

    SaveWorkRunnable(WorkPresenter presenter, HashMap workMap, SaveCallback callback) {
        this.presenter = presenter;
        this.workMap = workMap;
        this.callback = callback;
    }

    @Override
    public void run() {
        synchronized (SaveWorkRunnable.class) {
            if (workMap != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("msg", "查询成功");
                    object.put("code", 0);

                    // The hash and token are read from preferences, with an empty string when
                    // absent.
                    object.put("hash", (String) PrefsUtils.get(App.context, WorkBenchManager.WORK_BENCH_KEY, ""));

                    object.put("token", (String) PrefsUtils.get(App.context, "QiChat_Token", ""));

                    // A missing list gives a null array from toJsonArray, so that key is left out
                    // of data; a map holding only WORK_BENCH gives data with just work.
                    JSONArray works = presenter.toJsonArray((List<WorkItem>) workMap.get(WorkBenchManager.WORK_BENCH));
                    JSONObject dataObj =
                            new JSONObject();
                    if (works != null) {
                        dataObj.put("work", works);
                    }
                    JSONArray moreWorks = presenter.toJsonArray((List<WorkItem>) workMap.get("more"));
                    if (moreWorks != null) {
                        dataObj.put("more", moreWorks);
                    }
                    object.put("data", dataObj);
                    // only the work data is logged, never the token
                    Logger.v("ly", "work data  : " + dataObj.toString());
                    StorageUtils.saveDataToInternal(App.context, object.toString(),
                            WorkBenchManager.WORK_BENCH_KEY);

                    // The callback runs on this background thread, before the upload is queued,
                    // and only when no JSONException was thrown earlier.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    presenter.uploadWork(object.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

}
