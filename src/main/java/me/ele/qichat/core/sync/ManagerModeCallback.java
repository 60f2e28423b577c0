/*
 * Turns the manager-mode HTTP reply into a single boolean for the listener.
 */
package me.ele.qichat.core.sync;

import me.ele.qichat.core.api.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ManagerModeCallback implements HttpCallback {

    final WhiteListManager manager;
    final ManagerModeListener listener;

    ManagerModeCallback(WhiteListManager manager, ManagerModeListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onFailure(Exception e) {
        // A network failure reports true, the same as every other path that is not a success.
        listener.onGetManagerMode(true);
    }

    @Override
    public void onSuccess(int code, String response) {
        try {
            JSONObject json = new JSONObject(response);
            int resCode = json.optInt("code", -1);
            if (resCode == 0) {
                // Only code 0 uses the server value, and a missing or non-boolean data field still
                // gives true, e.g. {code:0,data:false} gives false and {code:1} gives true.
                boolean managermode = json.optBoolean("data", true);
                listener.onGetManagerMode(managermode);
            } else {
                listener.onGetManagerMode(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onGetManagerMode(true);
        }
    }
}
