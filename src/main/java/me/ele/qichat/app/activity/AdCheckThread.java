/*
 * Runs at app start off the main thread and decides whether a cached ad is shown. It never touches
 * views; it only posts messages to the start activity's handler. It reads the ad duration
 * preference into the activity's static startCount. When an ad applies it posts what 1 and a
 * delayed what 2; otherwise it posts only a delayed what 2. It always posts what 3.
 */
package me.ele.qichat.app.activity;

import android.os.Message;
import android.util.Log;

import com.support.util.PrefsUtils;
import me.ele.qichat.app.App;

class AdCheckThread extends Thread {

    final AppStartActivity activity;

    AdCheckThread(AppStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // check if current ad duration > 0，if so, show ad view.
        AppStartActivity.startCount = (int) PrefsUtils.get(App.getInstance(), "ad_duration", 0);
        boolean showAd = activity.hasCachedLoadingPage() && (AppStartActivity.startCount > 0);
        if (showAd) {
            // cache there, start show it.
            Log.i("czb", "show ad");
            Message msg = activity.handler.obtainMessage();
            msg.what = 1;
            msg.sendToTarget();

            // The delay is startCount milliseconds, e.g. an ad_duration of 2000 posts what 2 two
            // seconds later.
            activity.handler.sendEmptyMessageDelayed(2, AppStartActivity.startCount);
        } else {
            Log.i("czb", "hide ad");
            // With no cached page or a duration of 0 or less, a fixed 3000 ms delay is used
            // instead.
            activity.handler.sendEmptyMessageDelayed(2, 3 * 1000);
        }
        activity.handler.sendEmptyMessage(3);
    }
}
