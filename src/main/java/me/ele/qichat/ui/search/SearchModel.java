/*
 * Sends the search request for the combined screen and routes the reply to the listener through
 * SearchCallback.
 */
package me.ele.qichat.ui.search;

import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.search.IOnSearchListener;
import me.ele.qichat.core.search.ISearchModel;
import me.ele.qichat.core.search.model.SearchRequestBean;

public class SearchModel implements ISearchModel {

    @Override
    public void load(int pageNo, int pageSize, int currentPage, String searchKey, IOnSearchListener listener) {
        SearchRequestBean request = new SearchRequestBean();
        request.setKey(searchKey);
        // Page and size are fixed at 1 and 4 regardless of the arguments, so every call fetches
        // the same first slice of results for the key.
        request.setPgno(1);
        request.setPgsize(4);
        ChatApi.getSearchKeyList(request, new SearchCallback(this, listener));
    }
}
