/*
 * Builds a search request from the page number, page size, sort type and keyword, then sends it
 * with ChatApi.getSearchKeyByHelper. The outcome reaches the given listener through a
 * ChannelSearchCallback.
 */
package me.ele.qichat.ui.channel;

import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.search.IOnSearchListener;
import me.ele.qichat.core.search.ISearchModel;
import me.ele.qichat.core.search.model.SearchRequestSortBean;

public class ChannelSearchModel implements ISearchModel {

    @Override
    public void load(int page, int pageSize, int type, String keyword, IOnSearchListener listener) {
        SearchRequestSortBean searchRequestSortBean = new SearchRequestSortBean();
        searchRequestSortBean.setPgsize(pageSize);
        searchRequestSortBean.setPgno(page);
        searchRequestSortBean.setKey(keyword);
        // type is sent as the sort field; both activities pass 1.
        searchRequestSortBean.setSort(type);
        ChatApi.getSearchKeyByHelper(searchRequestSortBean, new ChannelSearchCallback(this, listener));
    }
}
