/*
 * List adapter for article search results; it keeps the search keyword so each row's view holder
 * can highlight it in the title.
 */
package me.ele.qichat.ui.article;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import me.ele.qichat.app.bean.ArticleBean;

/**
 * 搜索文章结果
 */
public class ArticleResultAdapter extends RecyclerArrayAdapter<ArticleBean> {

    /**
     * Read by ArticleViewHolder; it is null when the launching intent carries no key.
     */
    String keyword = null;

    public ArticleResultAdapter(Context context, String keyword) {
        super(context);
        this.keyword = keyword;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArticleViewHolder(this, parent);
    }
}
