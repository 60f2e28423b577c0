/*
 * Declares what a search screen must show: article and channel results with a tip for each, the
 * loading, success and failure states, and results added to a list already shown.
 */
package me.ele.qichat.ui.search;

import java.util.List;

import me.ele.qichat.app.bean.ArticleBean;
import me.ele.qichat.app.bean.ChannelBean;

public interface SearchResultView {

    void showArticles(List<ArticleBean> articles);

    void showArticletvs();

    void showArticleTips(String tip);

    void showChannels(List<ChannelBean> channels);

    void showChanneltvs();

    void showChannelTips(String tip);

    void loading();

    void loadSuccess();

    void addDatas(List<ArticleBean> articles, List<ChannelBean> channels);

    void loadFailed();
}
