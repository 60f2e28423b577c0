/*
 * Handles the update-check response by parsing the JSON, storing the force flag and download URL
 * on the shared UpdateChecker, and asking it to show the update dialog with the md5. Request
 * errors, non-zero codes, empty URLs and exceptions go to showCheckFailed.
 */
package me.ele.qichat.core.util;

import android.text.TextUtils;

import me.ele.qichat.core.api.HttpCallback;

import com.support.util.Logger;
import com.support.util.ToastUtils;

import org.json.JSONObject;

class UpdateCheckCallback implements HttpCallback {

    final UpdateChecker updater;

    UpdateCheckCallback(UpdateChecker updater) {
        this.updater = updater;
    }

    @Override
    public void onFailure(Exception exc) {
        Logger.i("检查更新失败，接口很可能挂掉了！错误信息如下：");
        exc.printStackTrace();
        updater.showCheckFailed();
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        Logger.i("检查更新成功:" + content);

        try {
            JSONObject jObj = new JSONObject(content);
            if (jObj.optInt("code", -1) != 0) { // 返回码非0，则表示检查更新失败
                updater.showCheckFailed();
                return;
            }

            JSONObject data = jObj.optJSONObject("data");
            // A data object without both keys counts as no update, and the toast appears only when
            // the checker has showErrorToast set.
            if (data == null || !data.has("is_force_update") || !data.has("download_url")) {
                if (updater.showErrorToast) {
                    ToastUtils.show(updater.activity, "已经是最新版本,无需更新!");
                }
                return;
            }

            updater.forceUpdate = "0".equals(data.optString("is_force_update"));
            updater.downloadUrl = data.optString("download_url");
            if (TextUtils.isEmpty(updater.downloadUrl)) {
                updater.showCheckFailed();
                return;
            }

            // md5 falls back to an empty string, and the dialog is shown either way.
            String md5 = data.optString("md5", "");
            updater.showUpdateDialog(md5);

        } catch (Exception e) {
            // This catches JSON errors and anything thrown by showUpdateDialog.
            updater.showCheckFailed();
            e.printStackTrace();
            return;
        }

    }
}
