/*
 * Fetches company Wi-Fi config with the local token and the last stored hash. On code 0 with a
 * data array, it writes the array to the cache file read by loadWifiInfo and stores the returned
 * hash. It then empties wifiMap so the next check reloads it. Any other reply leaves the cached
 * file and hash untouched.
 */
package me.ele.qichat.signin.activity.autosign;

import com.support.util.CacheUtils;
import com.support.util.Logger;
import com.support.util.PrefsUtils;

import java.util.HashMap;
import java.util.Map;

import me.ele.qichat.app.App;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.api.ApiClient;
import me.ele.qichat.core.util.TokenManager;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

class WifiConfigUpdater implements Runnable {

    final AutoSignManager manager;

    WifiConfigUpdater(AutoSignManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {


        Logger.d("XYF", "begin update wifi info ...");
        try {
            String token = TokenManager.getInstance().getLocaToken();
            // An empty hash is sent when none has been stored yet.
            String md5 = (String) PrefsUtils.get(App.getInstance(), "auto_sign_wifi_md5", "");

            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            params.put("hash", md5);
            Logger.d("XYF", String.format("hash[%s]", md5));
            Response response = ApiClient.getSync(ServerUrls.companyWifiConf(), params, "application/json");

            if (response == null) {
                return;
            }

            if (response.isSuccessful() && response.body() != null) {

                String data = response.body().string();
                Logger.d("XYF", String.format("update[%s]", data));
                // The body is closed once its text has been read, before parsing, so a parse error
                // does not leave it open.
                response.body().close();
                JSONObject jsonBody = new JSONObject(data);
                if (jsonBody != null) {
                    int code = jsonBody.optInt("code", -1);
                    if (code != 0) {
                        return;
                    }
                    JSONArray jsonData = jsonBody.optJSONArray("data");
                    if (jsonData != null) {
                        CacheUtils.saveDataToInternal(App.getInstance(), jsonData.toString(), AutoSignManager.AUTO_RQ_FILE_NAME);
                        // A reply without a hash stores an empty string, which is sent on the next
                        // update.
                        manager.saveWifiMd5(jsonBody.optString("hash", ""));
                        manager.clearWifiMap();  // need reload wifi info
                    }
                }
            } else if (response.body() != null) {
                response.body().close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d("XYF", "end update wifi info ...");

    }
}
