/*
 * Pages through article search results. get requests the current page, and ParseArticleTask parses
 * the response string off the main thread, then updates the view and moves to the next page. reset
 * starts again from page 1 and sets refreshing, so the next result delivered clears the old rows
 * first.
 */
package me.ele.qichat.ui.article;

import android.os.AsyncTask;

import com.support.util.Logger;

import me.ele.qichat.core.search.IOnSearchListener;
import me.ele.qichat.core.search.ISearchModel;
import me.ele.qichat.core.search.ISearchPresenter;

public class ArticleSearchPresenter implements IOnSearchListener, ISearchPresenter {

    private static final String TAG = ArticleSearchPresenter.class.getSimpleName();

    ArticleResultView view;
    private ISearchModel model;
    /**
     * Counts from 1 and goes up only after a successful parse.
     */
    int page = 1;
    private int pageSize = 10;
    boolean refreshing = false;

    public ArticleSearchPresenter(ArticleResultView view) {
        this.view = view;
        model = new ArticleSearchModel();
    }

    @Override
    public void get(int sort, String key) {
        model.load(page, pageSize, sort, key, this);
    }

    @Override
    public void onError() {
        refreshing = false;
        view.loadFailed();
    }

    @Override
    public void onSuccess(Object object) {
        Logger.i(TAG, String.format("response[%s]", object));
        new ParseArticleTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String)object);
    }

    @Override
    public void reset(int sort, String key) {
        refreshing = true;
        page = 1;
        get(sort, key);
    }
}
