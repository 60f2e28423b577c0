/*
 * Gives the bridge hooks their effect on WebBrowserActivity. View changes are wrapped in small
 * Runnables (ScreenVisibilityTask, HideBarTask, ShowBarTask, ShareDataUpdateTask) and posted with
 * runOnUiThread, while orientation requests go straight to setRequestedOrientation. Share data
 * from the page is parsed into a new ArticleBean stored in the activity's article field, and the
 * share button is refreshed afterwards. The current requested orientation is reported back to the
 * page as "p" or "h".
 */
package me.ele.qichat.ui.browser;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.support.util.Logger;

import me.ele.qichat.app.bean.ArticleBean;
import me.ele.qichat.ui.channel.ChannelInfoActivity;

import org.json.JSONException;
import org.json.JSONObject;

class JsBridgeImpl extends JsBridge {

    /**
     * Kept apart from the superclass's private activity so that the hooks and tasks can reach
     * WebBrowserActivity's package fields such as headImage, webView, article and pageTitle.
     */
    final WebBrowserActivity activity;

    /**
     * hostActivity goes to JsBridge for finish, intents and toasts; nothing requires it to be the
     * same object as activity.
     */
    JsBridgeImpl(WebBrowserActivity activity, Activity hostActivity) {
        super(hostActivity);
        this.activity = activity;
    }

    @Override
    public void onAllowtakeScreen(int visible) {
        // The flag is copied into the task, so the posted run uses the value from this call.
        activity.runOnUiThread(new ScreenVisibilityTask(this, visible));
    }

    @Override
    public void onBarHide() {
        activity.runOnUiThread(new HideBarTask(this));
    }

    @Override
    public void onBarShow() {
        activity.runOnUiThread(new ShowBarTask(this));
    }

    @Override
    public void onChangeHorizontalScreen() {
        // Sensor landscape allows either landscape rotation, and onGetCurrentScreenOrientation
        // then reports "h".
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void onChangePortraitScreen() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onChangeSensorScreen() {
        Logger.d("XYF", "onChangeSensorScreen");
        // Lets the sensor choose any orientation; onGetCurrentScreenOrientation does not map this
        // value and so reports "p".
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onChannelInfo(String channelId) {
        // Opens the channel info screen for the channel id from the page, with null as the second
        // argument.
        ChannelInfoActivity.startChannelInfoActivity(activity, null, channelId);
    }

    @Override
    public void onDataShare(String data) {
        // Empty or null data clears article. The new bean is only assigned after new JSONObject
        // succeeds, so unparsable JSON leaves the previous article in place. The opt getters turn
        // missing keys into "" or false: {"title":"T","helper":"C"} gives title "T", channel "C",
        // id "" and shared false.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                activity.article = new ArticleBean();
                activity.article.setId(object.optString("id"));
                activity.article.setShared(object.optBoolean("shared"));
                activity.article.setImageHash(object.optString("icon"));
                activity.article.setDescribe(object.optString("des"));
                activity.article.setTitle(object.optString("title"));
                activity.article.setChannel(object.optString("helper"));
                // The channel name (key "helper") becomes the page title only when no title is set
                // yet.
                if (TextUtils.isEmpty(activity.pageTitle)) {
                    activity.pageTitle = activity.article.getChannel();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            activity.article = null;
        }
        // Runs on every path, including a parse failure, so the share button is refreshed after
        // each call.
        activity.runOnUiThread(new ShareDataUpdateTask(this));
    }

    @Override
    public String onGetCurrentScreenOrientation() {
        // Only the two portrait and the two landscape requested values are mapped; any other
        // value, such as SENSOR or UNSPECIFIED, falls back to "p".
        String orientation = "p";
        int requestedOrientation = activity.getRequestedOrientation();
        switch (requestedOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                orientation = "p";
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                orientation = "h";
                break;
        }

        return orientation;
    }

    @Override
    public void onSupportZoom(final int support) {
        // Bridge calls arrive off the UI thread, and the web view takes calls on the UI thread only.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only 1 turns zoom support on; 0 or any other value turns it off.
                if (support == 1) {
                    activity.webView.getSettings().setSupportZoom(true);
                } else
                    activity.webView.getSettings().setSupportZoom(false);
            }
        });
    }

    @Override
    public void onTitleNameChange(String title) {
    }
}
