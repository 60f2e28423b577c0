/*
 * Receives calls from the article page's script and applies them to the activity: it opens channel
 * info, stores share data and updates the title. View updates are posted to the UI thread, because
 * script interface methods are called on a WebView background thread.
 */
package me.ele.qichat.ui.article;

import android.text.TextUtils;

import me.ele.qichat.app.bean.ArticleBean;
import me.ele.qichat.ui.channel.ChannelInfoActivity;

import org.json.JSONException;
import org.json.JSONObject;

class ArticleJsBridge extends JavascriptBridge {
    final ArticleActivity activity;

    ArticleJsBridge(ArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChannelInfo(String channelId) {
        ChannelInfoActivity.startChannelInfoActivity(activity, null, channelId);
    }

    @Override
    public void onDataShare(String data) {
        // Empty data clears the article so the share button hides. Otherwise, missing JSON keys
        // become empty strings or false through the opt getters.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);

                activity.article = new ArticleBean();
                activity.article.setId(json.optString("id"));
                activity.article.setShared(json.optBoolean("shared"));
                activity.article.setImageHash(json.optString("icon"));
                activity.article.setDescribe(json.optString("des"));
                activity.article.setTitle(json.optString("title"));
                activity.article.setChannel(json.optString("helper"));

                // The channel name is used as the title only when the intent gave none.
                if (TextUtils.isEmpty(activity.title)) {
                    activity.title = activity.article.getChannel();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            activity.article = null;
        }

        activity.runOnUiThread(new ShareRefreshTask(this));
    }

    @Override
    public void onTitleNameChange(String title) {
        activity.runOnUiThread(new TitleUpdateTask(this, title));
    }
}
