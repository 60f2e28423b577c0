/*
 * Message loop for the start screen. Message 1 shows the splash image for the stored loading hash.
 * Message 2 sets bit 4 in the load flags and moves to the next step. Message 3 checks login and
 * navigates, and anything else is ignored.
 */
package me.ele.qichat.app.activity;

import android.os.Handler;
import android.os.Message;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.support.util.PrefsUtils;

import me.ele.qichat.app.App;
import me.ele.qichat.core.api.ChatApi2;

class SplashHandler extends Handler {
    final AppStartActivity activity;

    SplashHandler(AppStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Appending "" forces the stored value to a String before it builds the image URL.
                String hash = PrefsUtils.get(App.getInstance(), "loading_hash", "") + "";
                ImageLoader.getInstance()
                    .displayImage(ChatApi2.getImageUrl(hash), activity.splashImage);
                break;

            case 2:
                // OR-ing leaves the other load flags set, so steps already recorded stay recorded.
                activity.loadFlags |= 4;
                activity.dispatchNextStep();
                break;

            case 3:
                activity.checkLoginAndNavigate();
                break;

            default:
                break;
        }
    }
}
