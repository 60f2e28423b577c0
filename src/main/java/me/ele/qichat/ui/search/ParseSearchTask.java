/*
 * Turns a raw search response string into article and channel beans off the main thread, then
 * drives the SearchResultView through the presenter. doInBackground runs the Gson parsing on a
 * worker thread. onPostExecute, on the UI thread, passes the result to showResult, which fills
 * each section or shows a tip for it.
 */
package me.ele.qichat.ui.search;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.app.bean.ArticleBean;
import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.core.search.model.SearchResponseArticleDataBean;
import me.ele.qichat.core.search.model.SearchResponseBean;
import me.ele.qichat.core.search.model.SearchResponseHelperDataBean;

/**
 * 后台线程处理完转成java对象再回调
 */
class ParseSearchTask extends AsyncTask {

    final SearchPresenter presenter;

    ParseSearchTask(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Only the first argument is parsed. Any Gson failure is logged and yields null, which
     * showResult turns into a load failure.
     */
    protected SearchResponseBean parseResponse(String... params) {
        SearchResponseBean searchResponse = null;
        try {
            searchResponse = new Gson()
                    .fromJson(params[0], SearchResponseBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchResponse;
    }

    protected void showResult(SearchResponseBean searchResponse) {
        // Both sections must be present. If either is missing, the whole screen is marked failed
        // and neither list is shown, even though the presenter already called loadSuccess.
        if (searchResponse == null
                || searchResponse.getArticle() == null
                || searchResponse.getHelper() == null) {
            presenter.view.loadFailed();
            return;
        }
        if (searchResponse.getArticle() != null) {
            // A null or empty article list shows the section title with a not-found tip instead of
            // a list.
            List<SearchResponseArticleDataBean> articleList = searchResponse.getArticle().getData();
            if (articleList != null) {
                if (articleList.size() == 0) {
                    presenter.view.showArticletvs();
                    presenter.view.showArticleTips("没有找到文章");
                } else {
                    // Each response item is wrapped in its own ArticleBean, in response order. The
                    // list passed on is never empty, which showArticles relies on when it measures
                    // row 0.
                    List<ArticleBean> articles = new ArrayList<>();
                    for (SearchResponseArticleDataBean articleData : articleList) {
                        articles.add(new ArticleBean(articleData));
                    }

                    presenter.view.showArticles(articles);
                }
            } else {
                presenter.view.showArticletvs();
                presenter.view.showArticleTips("没有找到文章");
            }
        } else {
            presenter.view.showArticletvs();
            presenter.view.showArticleTips("搜索失败");
        }

        if (searchResponse.getHelper() != null) {
            // Channels follow the same rules as articles: a null or empty list gives the title
            // plus a not-found tip, otherwise each item becomes a ChannelBean.
            List<SearchResponseHelperDataBean> helperList = searchResponse.getHelper().getData();

            if (helperList != null) {
                if (helperList.size() == 0) {
                    presenter.view.showChanneltvs();
                    presenter.view.showChannelTips("没有找到公众号");
                } else {
                    List<ChannelBean> channels = new ArrayList<>();
                    for (SearchResponseHelperDataBean helperData : helperList) {
                        channels.add(new ChannelBean(helperData));
                    }

                    presenter.view.showChannels(channels);
                }
            } else {
                presenter.view.showChanneltvs();
                presenter.view.showChannelTips("没有找到公众号");
            }
        } else {
            presenter.view.showChanneltvs();
            presenter.view.showChannelTips("搜索失败");
        }

    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The raw AsyncTask hands over an Object[]. The cast succeeds because SearchPresenter
        // executes the task with a String[].
        return parseResponse((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the UI thread, so the view methods called from showResult may touch widgets.
        showResult((SearchResponseBean) result);
    }
}
