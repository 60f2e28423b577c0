/*
 * Operations the article search presenter uses to update the result list and to switch between
 * list, empty and error states.
 */
package me.ele.qichat.ui.article;

import java.util.List;

import me.ele.qichat.app.bean.ArticleBean;

public interface ArticleResultView {

    void addArticles(List<ArticleBean> articles);

    void addMoreView();

    void clearData();

    void loadFailed();

    void loadSuccess();

    void showEmpty();

    void showError();

    void showRecycler();

    void stopLoad();
}
