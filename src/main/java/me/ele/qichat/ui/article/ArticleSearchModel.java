/*
 * Searches articles by packing page number, page size, sort and keyword into a request bean and
 * sending it through the chat API. The result reaches the given listener later, through
 * ArticleSearchCallback.
 */
package me.ele.qichat.ui.article;

import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.search.IOnSearchListener;
import me.ele.qichat.core.search.ISearchModel;
import me.ele.qichat.core.search.model.SearchRequestSortBean;

public class ArticleSearchModel implements ISearchModel {

    @Override
    public void load(int pgno, int pgsize, int sort, String key, IOnSearchListener listener) {
        final SearchRequestSortBean request = new SearchRequestSortBean();
        request.setKey(key);
        request.setPgno(pgno);
        request.setPgsize(pgsize);
        request.setSort(sort);
        ChatApi.getSearchByArticle(request, new ArticleSearchCallback(this, listener));
    }
}
