/*
 * Turns a raw search response into article beans on a background thread and hands them to the
 * presenter on the UI thread. A null list means failure and a list, possibly empty, means success;
 * deliverResult sends each case to the view.
 */
package me.ele.qichat.ui.article;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.app.bean.ArticleBean;
import me.ele.qichat.core.search.model.SearchResponseArticleDataBean;
import me.ele.qichat.core.search.model.SearchResponseBean;

class ParseArticleTask extends AsyncTask<Object, Void, List<ArticleBean>> {
    final ArticleSearchPresenter presenter;

    ParseArticleTask(ArticleSearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected List<ArticleBean> doInBackground(Object[] params) {
        return parseResponse((String) params[0]);
    }

    @Override
    protected void onPostExecute(List<ArticleBean> responses) {
        deliverResult(responses);
    }

    protected List<ArticleBean> parseResponse(final String response) {
        List<ArticleBean> result = null;
        try {
            final SearchResponseBean searchResponseBean = new com.google.gson.Gson().fromJson(response, SearchResponseBean.class);
            // Only code 0 yields a list. Any other code, a null bean or a parse exception returns
            // null.
            if (searchResponseBean.getCode() == 0) {
                result = new ArrayList<>();
                List<SearchResponseArticleDataBean> dataBeans = searchResponseBean.getArticle().getData();
                if (dataBeans != null && dataBeans.size() > 0) {
                    for (SearchResponseArticleDataBean dataBean : dataBeans) {
                        result.add(new ArticleBean(dataBean));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    protected void deliverResult(List<ArticleBean> data) {
        // Old rows are cleared here, not at reset, so they stay visible until the new page
        // arrives, even when that page fails.
        if (presenter.refreshing) {
            presenter.view.clearData();
            presenter.refreshing = false;
        }
        if (data == null) {
            presenter.view.loadFailed();
        } else {
            presenter.view.addArticles(data);
            presenter.view.loadSuccess();
            // The page moves on only after a success, so a failed page is requested again by the
            // next get.
            presenter.page++;
        }
    }
}
