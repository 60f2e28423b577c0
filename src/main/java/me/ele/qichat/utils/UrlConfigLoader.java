/*
 * Keeps the app's server hosts in a JSON object cached in internal storage and applies them to
 * static host fields in ServerUrls and AppConstants and to the MQTT client configuration.
 * preLoadingUrls sends the cached hash to the server and stores the returned data over the cache
 * when the reply code is 0, then runs initHosts so whatever is cached gets applied, even after a
 * failed request. preload and preloadWorkBench hand their tasks to one shared cached thread pool.
 */
package me.ele.qichat.utils;

import android.content.Context;
import android.text.TextUtils;

import com.eldaza.mqttsdk.MQTTConfig;
import com.eldaza.mqttsdk.MQTTUtil;
import com.support.util.FileCacheUtils;
import com.support.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.ele.net.HttpClient;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.config.ServerUrls;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlConfigLoader {

    /**
     * A cached pool creates threads as tasks arrive and reuses idle ones, so the two preload tasks
     * can run at the same time.
     */
    public static ExecutorService executorService = Executors.newCachedThreadPool();
    public static final String URL_FILE_NAME = "urls";

    public static void initHosts(Context context) {
        String jsonContent = FileCacheUtils.getCacheFromInternal(context, URL_FILE_NAME);
        // A missing or empty cache leaves every host field as it is.
        if (jsonContent != null && !jsonContent.isEmpty()) {
            try {
                // Malformed JSON throws here, before any field changes; optString gives an empty
                // string for a missing key, so each key below overrides its field only when
                // present and non-empty.
                JSONObject obj = new JSONObject(jsonContent);

                if (!TextUtils.isEmpty(obj.optString("imhost"))) {
                    String mqttHost = obj.optString("imhost") + ":" + obj.optString("import");
                    if (!mqttHost.startsWith("tcp://")) {
                        mqttHost = "tcp://" + mqttHost;
                    }
                    // The host is stored in AppConstants and MQTTConfig before the MQTT client
                    // gets its context.
                    AppConstants.MQTT_SERVER_HOST = mqttHost;
                    MQTTConfig.setHost(context, mqttHost);
                    MQTTUtil.getInstance().initContext(context);
                }

                if (!TextUtils.isEmpty(obj.optString("basehost"))) {
                    ServerUrls.baseUrl_host = obj.optString("basehost");
                }
                if (!TextUtils.isEmpty(obj.optString("ssohost"))) {
                    ServerUrls.baseUrl_sso = obj.optString("ssohost");
                }
                if (!TextUtils.isEmpty(obj.optString("acthost"))) {
                    ServerUrls.baseUrl_act = obj.optString("acthost");
                }
                if (!TextUtils.isEmpty(obj.optString("storagehost"))) {
                    ServerUrls.baseUrl_storage = obj.optString("storagehost");
                }
                if (!TextUtils.isEmpty(obj.optString("templatehost"))) {
                    ServerUrls.baseUrl_template = obj.optString("templatehost");
                }
                if (!TextUtils.isEmpty(obj.optString("workflowhost"))) {
                    ServerUrls.baseUrl_workflow = obj.optString("workflowhost");
                }
                if (!TextUtils.isEmpty(obj.optString("h5host"))) {
                    ServerUrls.base_h5 = obj.optString("h5host");
                }
                if (!TextUtils.isEmpty(obj.optString("tsshost"))) {
                    ServerUrls.baseUrl_tss = obj.optString("tsshost");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.i("czb", "noti list==" + ServerUrls.noticelist());
        }
    }

    public static void preLoadingUrls(Context context) {

        Response response = null;
        String jsonContent = null;

        try {

            jsonContent = FileCacheUtils.getCacheFromInternal(context, URL_FILE_NAME);
            String url = null;
            // With no cache the hash parameter stays empty.
            url = ServerUrls.preloadingUrls() + "?hash=";
            if (jsonContent != null && !TextUtils.isEmpty(jsonContent)) {
                JSONObject obj = new JSONObject(jsonContent);
                url += obj.optString("hash");
            }

            // A blocking network call, so this method must not run on the main thread.
            response = HttpClient.getInstance().get(url, null, null, true);
            if (response != null && response.isSuccessful() && response.body() != null) {
                if (response.code() == 403 || response.code() == 304) {
                    return;
                }
                String content = response.body().string();
                JSONObject obj = new JSONObject(content);
                // A reply without a code reads as -1 and is not saved.
                int code = obj.optInt("code", -1);
                Logger.i("czb", "preload url==" + obj.toString());
                if (code == 0) {
                    String result = obj.optString("data");
                    // Empty data does not overwrite the cache, so the previous hosts stay in use.
                    if (!TextUtils.isEmpty(result)) {
                        FileCacheUtils.saveDataToInternal(context, result, URL_FILE_NAME);
                    }
                }
            } else if (response != null) {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits after the catch, so cached hosts are applied even when the request or parsing
        // threw.
        initHosts(context);
    }

    public static void preload(Context context) {
        executorService.execute(new PreloadTask(context));
    }

    public static void preloadWorkBench(Context context) {
        executorService.execute(new WorkBenchPreloader(context));
    }
}
