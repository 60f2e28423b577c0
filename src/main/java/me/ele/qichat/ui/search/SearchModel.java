package me.ele.qichat.ui.search;

import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.search.IOnSearchListener;
import me.ele.qichat.core.search.ISearchModel;
import me.ele.qichat.core.search.model.SearchRequestBean;

public class SearchModel implements ISearchModel {

    @Override
    public void load(int pageNo, int pageSize, int currentPage, String searchKey, IOnSearchListener listener) {
        SearchRequestBean action = new SearchRequestBean();
        action.setKey(searchKey);
        // Always asks for the first page of four results, so the screen can tell when more exist.
        action.setPgno(1);
        action.setPgsize(4);
        ChatApi.getSearchKeyList(action, new SearchCallback(this, listener));
    }
}
