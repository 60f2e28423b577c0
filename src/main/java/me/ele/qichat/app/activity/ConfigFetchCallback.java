/*
 * Applies a fetched remote configuration only when it is newer. The response's data string is
 * parsed once to read its version. Only if that version exceeds the version of the config passed
 * in is the string turned into a Configinfo and stored through ConfigStore.
 */
package me.ele.qichat.app.activity;

import me.ele.qichat.app.bean.Configinfo;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.util.ConfigStore;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigFetchCallback implements HttpCallback {
    final MainActivity activity;
    final Configinfo config;

    ConfigFetchCallback(MainActivity activity, Configinfo config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onSuccess(int statusCode, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getInt and getString throw when code or data is absent; the catch handles that and
            // leaves the stored config untouched.
            if (jsonObject.getInt("code") == 0) {
                String cfgString = jsonObject.getString("data");
                JSONObject cfgObject = new JSONObject(cfgString);
                // A missing version reads as 0, so it never replaces a config whose version is 0
                // or more. A null from fromJson is skipped.
                if (cfgObject.optInt("version") > config.getVersion()) {
                    Configinfo cfg = Configinfo.fromJson(cfgString);
                    if (cfg != null) {
                        ConfigStore.setConfig(activity, cfg);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
