/*
 * Prefetches workbench data for a logged-in user. When the saved status is "1" and a token is
 * stored, it posts the token and the last known hash as JSON to the workbench URL and waits for
 * the reply. It then stores any new hash and, when code is 0, saves the whole body to internal
 * storage. Everything runs holding the UrlConfigLoader class lock, so it is serialized with other
 * code synchronized on that class. Any Exception is logged and swallowed.
 */
package me.ele.qichat.utils;

import android.content.Context;

import com.support.util.FileUtils;
import com.support.util.Logger;
import com.support.util.PrefsUtils;

import me.ele.qichat.app.App;
import me.ele.qichat.app.work.workbench.WorkBenchManager;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.api.ApiClient;

import org.json.JSONObject;

final class WorkBenchPreloader implements Runnable {

    final Context context;

    WorkBenchPreloader(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        synchronized (UrlConfigLoader.class) {
            try {
                // The defaults "0" and "" mean logged out and no token, and either one skips the
                // request.
                String status = (String) PrefsUtils.get(context, "QiChat_Login_Status", "0");
                Logger.v("ly", "status : " + status);
                if (status.equals("1")) {//如果是登录状态直接判断
                    String token = (String) PrefsUtils.get(App.context, "QiChat_Token", "");
                    // Only whether a token exists is logged, never its value.
                    Logger.v("ly", "token present : " + (token != null && !"".equals(token)));
                    if (token != null && !"".equals(token)) { //如果token存在启动预加载
                        String hash = (String) PrefsUtils.get(App.context, WorkBenchManager.WORK_BENCH_KEY, "");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("token", token);
                        // A null hash is sent as an empty string, so the body always carries a
                        // hash key.
                        if (hash == null) {
                            jsonObject.put("hash", "");
                        } else {
                            jsonObject.put("hash", hash);
                        }
                        Logger.v("ly", "workbench url : " + ServerUrls.WORK_BENCH());
                        // postSync returns the response directly, so this thread waits on the
                        // network.
                        okhttp3.Response response = ApiClient.postSync(ServerUrls.WORK_BENCH(), jsonObject.toString(), "application/json");
                        if (response != null && response.isSuccessful() && response.body() != null) {
                            // string() reads and closes the body, which is why only the failure
                            // branch below closes the response.
                            String data = response.body().string();
                            Logger.v("ly", "data :" + data);
                            if (data != null && !"".equals(data)) { //能够拉取到新的数据
                                JSONObject jsonObjectData = new JSONObject(data);
                                // A nonempty hash is stored even when code is not 0, while the
                                // body is saved only for code 0. WORK_BENCH_KEY names both the
                                // preference and the internal file.
                                String newHash = jsonObjectData.optString("hash");
                                if (!"".equals(newHash) && newHash != null) {
                                    PrefsUtils.put(App.context, WorkBenchManager.WORK_BENCH_KEY, newHash);//保存hash用于判断是不是新的hash
                                }
                                if (jsonObjectData.optInt("code") == 0) {
                                    FileUtils.saveDataToInternal(App.context, data, WorkBenchManager.WORK_BENCH_KEY);
                                }
                            }
                        } else if (response != null) {
                            response.close();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Logger.v("ly", "preloadWorkBench exception");
            }
        }
    }
}
