/*
 * Callbacks a channel search screen implements so that ChannelSearchPresenter and
 * ChannelSearchTask can add, clear and display results.
 */
package me.ele.qichat.ui.channel;

import java.util.List;

import me.ele.qichat.app.bean.ChannelBean;

public interface ChannelSearchView {

    void addDatas(List<ChannelBean> beanList);


    void loadFailed();

    void loadSuccess();

    void showEmpty();

    void showError();

    void showRecycler();


    void addMoreView();

    void clearData();

}
