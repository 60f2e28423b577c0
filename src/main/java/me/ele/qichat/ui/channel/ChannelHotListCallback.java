package me.ele.qichat.ui.channel;

import com.support.util.FileUtils;
import com.support.util.NetworkUtils;

import me.ele.qichat.core.api.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles hot-list responses. loadMore marks a next-page request rather than a first-page
 * load.
 */
class ChannelHotListCallback implements HttpCallback {
    final ChannelHotListActivity activity;
    final boolean loadMore;

    ChannelHotListCallback(ChannelHotListActivity activity, boolean loadMore) {
        this.activity = activity;
        this.loadMore = loadMore;
    }

    @Override
    public void onFailure(Exception error) {
        // Existing rows stay on failure. Only an empty list gets the full-page error, chosen by
        // connectivity.
        if (activity.adapter.getCount() > 0) {
            activity.adapter.pauseMore();
        } else {
            if (!NetworkUtils.isConnected(activity)) {
                activity.recyclerView.setErrorView(
                        me.ele.qichat.R.layout.recycler_network_error);
            } else {
                activity.recyclerView.setErrorView(
                        me.ele.qichat.R.layout.recycler_error);
            }
            // The listener is attached after setErrorView, so it targets the layout just
            // installed.
            activity.recyclerView.getErrorView().setOnClickListener(new ChannelHotListRetryListener(this));
            activity.recyclerView.showError();
        }
        // Only a failed next page is given back (see loadChannels).
        if (loadMore) {
            activity.page--;
        }
    }

    @Override
    public void onSuccess(int statusCode, String responseString) {
        try {
            JSONObject response = new JSONObject(responseString);
            // A missing code reads as -1 and takes the failure branch.
            int code = response.optInt("code", -1);
            if (code == 0) { //fetch data success
                // page holds the page just loaded; load-more bumps it before asking for the next.
                activity.page = response.optInt("pgno");
                activity.pageSize = response.optInt("pgsize");
                activity.maxPage = response.optInt("count");
                // Only a first page is written to hot_list_file, the cache that loadChannels reads
                // first.
                if (!loadMore) {
                    FileUtils.saveDataToInternal(activity, response.toString(),
                            "hot_list_file");
                }

                activity.bindChannels(response, loadMore);
            } else {
                if (activity.adapter.getCount() > 0) {
                    activity.adapter.pauseMore();
                } else {
                    activity.recyclerView.showError();
                }
                activity.page--;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(e);
        }
        // Runs even when the body was not valid JSON.
        activity.adapter.notifyDataSetChanged();
    }
}
