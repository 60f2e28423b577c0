/*
 * Posts the workbench JSON text to the UPDATE_WORK_BENCH url with a blocking ApiClient call and
 * logs the reply body when the call succeeds.
 */
package me.ele.qichat.app.work.workbench2;

import java.io.IOException;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.api.ApiClient;

import com.support.util.Logger;

import okhttp3.Response;

class UploadWorkRunnable implements Runnable {
    final WorkPresenter presenter;
    final String data;

    UploadWorkRunnable(WorkPresenter presenter, String data) {
        this.presenter = presenter;
        this.data = data;
    }

    @Override
    public void run() {
        Response response =
                ApiClient.postSync(ServerUrls.UPDATE_WORK_BENCH(), data.toString(), "application/json");
        if (response != null && response.isSuccessful() && response.body() != null) {
            try {
                // OkHttp's string() reads the whole body once; it cannot be read again afterwards.
                Logger.v("ly", "upload data  :" + response.body().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A non-null response is closed whether or not the call succeeded, so its body is
        // released.
        if (response != null) {
            response.close();
        }
    }
}
