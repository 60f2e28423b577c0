/*
 * Pages channel search results for a ChannelSearchView. reset starts over at page 1 with
 * refreshing set, and get asks ChannelSearchModel for the current page. A successful response is
 * parsed off the main thread by ChannelSearchTask, which advances page. refreshing tells the task
 * or onError to clear old rows first.
 */
package me.ele.qichat.ui.channel;

import android.os.AsyncTask;

import com.support.util.Logger;

import me.ele.qichat.core.search.IOnSearchListener;
import me.ele.qichat.core.search.ISearchModel;
import me.ele.qichat.core.search.ISearchPresenter;

public class ChannelSearchPresenter implements IOnSearchListener, ISearchPresenter {

    private static final String  TAG      = ChannelSearchPresenter.class.getSimpleName();
    int              page   = 1;
    boolean          refreshing;
    ChannelSearchView view;

    private ISearchModel model;

    private int pageSize = 10;

    private String keyword = "";

    public ChannelSearchPresenter(ChannelSearchView view) {
        this.view = view;
        this.model = new ChannelSearchModel();
    }

    @Override
    public void get(int type, String keyword) {
        // A changed keyword restarts at page 1, while the same keyword continues from page. Only
        // ChannelSearchTask advances page after a parsed response, so a failed load-more asks for
        // the same page again.
        if(!this.keyword.equals(keyword)) page = 1;
        this.keyword = keyword;
        model.load(page, pageSize, type, this.keyword,this);
    }

    @Override
    public void onError() {
        if (refreshing) {
            view.clearData();
        }
        refreshing = false;
        view.loadFailed();
    }

    @Override
    public void onSuccess(Object response) {
        Logger.i(TAG, String.format("response[%s]", response));
        new ChannelSearchTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) response);
    }

    @Override
    public void reset(int sortType,String keyword) {
        this.keyword = keyword;
        refreshing = true;
        this.page = 1;
        this.get(sortType, this.keyword);
    }
}
