/*
 * Parses a search response on a pool thread and applies it to the presenter's view on the main
 * thread. A response with code 0 becomes a possibly empty ChannelBean list. Any other code, or any
 * exception while parsing, yields null, which is reported as a failure.
 */
package me.ele.qichat.ui.channel;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.core.search.model.SearchResponseBean;
import me.ele.qichat.core.search.model.SearchResponseHelperDataBean;

class ChannelSearchTask extends AsyncTask<String, Void, List<ChannelBean>> {
    final ChannelSearchPresenter presenter;

    ChannelSearchTask(ChannelSearchPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    protected List<ChannelBean> doInBackground(String... params) {
        return parseResponse(params);
    }

    @Override
    protected void onPostExecute(List<ChannelBean> channels) {
        applyResult(channels);
    }

    protected List<ChannelBean> parseResponse(String... params) {
        try {
            Gson jsonConverter = new Gson();
            List<ChannelBean> beanList = null;
            SearchResponseBean bean = jsonConverter.fromJson(params[0], SearchResponseBean.class);
            if (bean.getCode() == 0) {
                beanList = new ArrayList<>();
                // A code-0 response with a null or empty data list returns an empty list, so the
                // view shows its empty state rather than an error.
                List<SearchResponseHelperDataBean> datas = bean.getHelper().getData();
                if (datas != null && datas.size() > 0) {
                    for (SearchResponseHelperDataBean data : datas) {
                        beanList.add(new ChannelBean(data));
                    }
                }
            }
            return beanList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void applyResult(List<ChannelBean> channels) {
        // Old rows are cleared only here, just before the new ones are added, so a refresh keeps
        // the previous results visible while it waits.
        if (presenter.refreshing) {
            presenter.view.clearData();
        }
        presenter.refreshing = false;
        if (channels == null) {
            presenter.view.loadFailed();
        } else {
            presenter.view.addDatas(channels);
            presenter.view.loadSuccess();
            // page advances only after rows are added: page 1 becomes 2, so the next onLoadMore
            // asks for page 2.
            presenter.page++;
        }
    }
}
