/*
 * Connects SearchResultView and SearchModel. get marks the view as loading and starts the request
 * with the presenter itself as listener. The listener methods then report the outcome back to the
 * view.
 */
package me.ele.qichat.ui.search;

import android.os.AsyncTask;

import me.ele.qichat.core.search.IOnSearchListener;
import me.ele.qichat.core.search.ISearchModel;
import me.ele.qichat.core.search.ISearchPresenter;

/**
 * model和view的管家
 *
 */
public class SearchPresenter implements IOnSearchListener, ISearchPresenter {
    SearchResultView view;
    private ISearchModel model;
    private int pageNo = 1;
    private int pageSize = 4;

    public SearchPresenter(SearchResultView view) {
        this.view = view;
        model = new SearchModel();
    }

    @Override
    public void get(int currentPage, String searchKey) {
        // The loading state is set before the request starts, so it is already showing when any
        // callback arrives.
        view.loading();
        model.load(pageNo, pageSize, currentPage, searchKey, this);
    }

    @Override
    public void onError() {
        view.loadFailed();
    }

    /**
     * 在后台解析json，不在回调中解析
     */
    @Override
    public void onSuccess(Object json) {
        view.loadSuccess();
        // The view is marked loaded first, and then the body is parsed on the shared thread pool.
        // The cast requires the model to deliver a String, and ParseSearchTask may still mark the
        // view failed.
        new ParseSearchTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{(String) json});
    }

    /**
     * reset simply repeats get with the given page and key.
     */
    @Override
    public void reset(int currentPage, String key) {
        get(currentPage, key);
    }
}
